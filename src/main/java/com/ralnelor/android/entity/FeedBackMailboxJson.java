/*
 * One feedback mailbox message: author, content, photo, status text and an anonymous flag. It is
 * Serializable without the IdEntity base and keeps its own Long id.
 */
package com.ralnelor.android.entity;

import java.io.Serializable;

/**
 * 意见箱
 */
public class FeedBackMailboxJson implements Serializable  {
    public Long id;
    public String user_id;
    public String addTime;
    public String content;
    public String photoUrl;
    public String userName;
    public String mailBoxStatus;
    public Boolean anonymous;
}
