/*
 * Plain mutable holder for one menu cell, filled through setters; the title, icon resource, enable
 * flag and message count can be read back.
 */
package com.ralnelor.android.entity;

/**
 * 菜单项：标题、图标、是否需要登录、要启动的界面、是否可用、消息数
 * enable defaults to true, so a menu built without setEnable is shown as usable.
 */
public class GridMenu {

	private String title;
	private int resId;
	/**
	 * Boxed Boolean, so it stays null rather than false until setNeedLogin is called.
	 */
	private Boolean needLogin;
	private String activityName;
	private Boolean enable = true;
	private int messageCount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setNeedLogin(Boolean needLogin) {
		this.needLogin = needLogin;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
}
