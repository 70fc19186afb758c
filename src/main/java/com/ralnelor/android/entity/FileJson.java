/*
 * Reply record for an uploaded file, which only exposes the id field it inherits.
 */
package com.ralnelor.android.entity;

/**
 * 上传文件后返回的文件
 */
public class FileJson extends IdEntity {

	public String getId() {
		return id;
	}
}
