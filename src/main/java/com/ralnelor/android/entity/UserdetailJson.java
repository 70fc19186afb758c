/*
 * Holds a user's detailed profile: identity and contact fields, age, party score, join and dues
 * dates as Date values, the dues link, organization, and Boolean role flags that may be null.
 */
package com.ralnelor.android.entity;

import java.util.Date;

public class UserdetailJson extends IdEntity {
    public String emSex;
    public String hobbyStr;
    public Date joinTime;
    public Date partyDuesExpiredDay;
    public Date lastPayDuesDay;
    public String mobile;
    public int partyScore;
    public String payDuesUrl;
    public String photoUrl;
    public String userName;
    public String nickName;
    public Boolean system;
    public Boolean createParty;
    public String identityName;
    public Boolean isRetire;
    public String profile;
    public String organizationName;
    public Boolean isShuji;
    public String trueName;
    public int age;
    public String identificationCard;
}
