/*
 * One archive message: title, description, link and logo, a read flag that starts false and a type
 * that starts at 0. messageTypeName is a Long.
 */
package com.ralnelor.android.entity;

/**
 * 智慧档案
 */
public class UserMessageJson extends IdEntity {
    public Long messageTypeName;
    //消息类型Id
    public Long messageType_id;
    public String logoUrl;
    public String linkUrl;
    public String description;
    public String title;
    public Boolean readed = false;
    public Integer type = 0;
}
