/*
 * Gathers a user's profile for the user centre: identity and contact fields, area, profile text,
 * money and integral, messaging account data, inviter code and service contacts.
 */
package com.ralnelor.android.entity;

public class ExportUserCenter extends IdEntity {

    public Boolean signup;

    //移动电话
    public String mobile;
    //真名
    public String trueName;
    public String photoUrl;
    public String nickName;
    public String areaName;
    /**
     * area_id is a Long, while money, integral and unread-message values are held as strings.
     */
    public Long area_id;
    public String addressDetail;
    //简介
    public String profile;
    public String user_money;
    public String frozen_money;

    //推荐人
    public String inviter_code;
    public String imPassword;
    public String unReadMsg;
    public String imUserid;
    public String avatar_id;
    public String service_phone;
    public String integral;
    public String service_url;

    /** 身份证号码 */
    public String idCardNo;
}
