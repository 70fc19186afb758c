/*
 * Carries a user's point summary: avatar, nickname, help link, integral count and text, money
 * amounts as strings, and a prize chance count.
 */
package com.ralnelor.android.entity;

public class EXPUserPointInfo extends IdEntity {

    public String avatar;
    public String nickName;
    public String helpUrl;
    public int integral;
    public String integralInfo;
    public String user_id;
    public String mobile;
    public String user_money;
    public String frozen_money;
    public int prize_chance;
    public String imUserid;
}
