/*
 * A startup screen image, given by its logo id and logo address.
 */
package com.ralnelor.android.entity;

/**
 * 启动页面展示
 */
public class StartUpJson extends IdEntity {
    public String logo_id;
    public String logoUrl;
}
