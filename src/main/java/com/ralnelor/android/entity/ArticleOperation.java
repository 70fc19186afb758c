/*
 * Plain holder of four public strings: id, title, cid and url.
 */
package com.ralnelor.android.entity;

public class ArticleOperation {
	public String id;
	public String title;
	public String cid;
	public String url;
}
