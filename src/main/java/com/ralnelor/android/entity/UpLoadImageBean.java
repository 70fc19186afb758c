/*
 * Tracks one image for upload: its id, address and upload type, whether to compress it, and
 * whether to hide its delete control. The no-argument constructor leaves every field at its
 * declared default.
 */
package com.ralnelor.android.entity;

public class UpLoadImageBean {
	public UpLoadImageBean() {

	}

	/**
	 * Sets the id, address and hide-delete flag. Compression keeps its default of true. A null
	 * hideDelete is stored as null.
	 */
	public UpLoadImageBean(String id, String imageUrl, Boolean hideDelete) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.hideDelete = hideDelete;
	}

	/**
	 * With these defaults a new bean is compressed and shows its delete control unless a setter
	 * changes that.
	 */
	private Boolean isCompress = true;
	private Boolean hideDelete = false;
	private String id;
	private String imageUrl;
	private String uploadType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public Boolean getIsCompress() {
		return isCompress;
	}

	public void setIsCompress(Boolean isCompress) {
		this.isCompress = isCompress;
	}

	public Boolean getHideDelete() {
		return hideDelete;
	}

	public void setHideDelete(Boolean hideDelete) {
		this.hideDelete = hideDelete;
	}
}
