/*
 * One message type: name, logo, description, unread count, and a sequence that starts at 0.
 */
package com.ralnelor.android.entity;

/**
 * 消息类型
 */
public class UserMessageTypeJson extends IdEntity {
    public String logoUrl;
    public int unReadMsg;
    public int sequence = 0;
    public String name;
    public String description;
}
