package com.ralnelor.android.entity;

/**
 * 用户基本信息
 */
public class UserBaseJson extends IdEntity {
}
