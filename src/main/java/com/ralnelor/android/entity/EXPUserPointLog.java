/*
 * Records one point entry for a user: nickname, sescription text, point amount and point type, all
 * held as strings.
 */
package com.ralnelor.android.entity;

public class EXPUserPointLog extends IdEntity {
    public String user_id;
    public String nickName;
    public String sescription;
    public String point;
    public String userPointType;
}
