/*
 * One reply to a mailbox message, linked by secretaryMailbox_id and replyUser_id, with the
 * replier's name and avatar.
 */
package com.ralnelor.android.entity;

import java.io.Serializable;

public class FeedBackMailboxReplyJson implements Serializable {


	public Long id;
	public Long secretaryMailbox_id;
	public Long replyUser_id;
	public String addTime;
	public String content;
	public String replyUserAvatar;
	public String replyUserName;

}
