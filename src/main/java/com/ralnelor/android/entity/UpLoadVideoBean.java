/*
 * Holds a video's id, cover image address and video address; only the id has a setter.
 */
package com.ralnelor.android.entity;

/**
 * 待上传的视频：id 为空表示还未上传
 */
public class UpLoadVideoBean {

	private String id;
	private String imageUrl;
	private String videoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
