/*
 * One pushed message: link, title, description, message type name and id, a numeric push type and
 * a model name.
 */
package com.ralnelor.android.entity;

/**
 * 推送的智慧档案
 */

public class PushMessageJson {
    /**
     * 详情Url
     */
    public String linkUrl;

    public int pushType;

    public String description;
    public String messageTypeName;
    //消息类型Id
    public String messageType_id;
    public String title;
    public String modelName;
}
