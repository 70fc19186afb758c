/*
 * Serializable user record with bless count and status; addTime defaults to the moment the object
 * is built, so an unset time is never null.
 */
package com.ralnelor.android.entity;

import java.io.Serializable;
import java.util.Date;

public class BirthdayUserList implements Serializable {
	public Long id;
	public String trueName;
	public String partyStanding;
	public String organizationName;
    public Date addTime = new Date();
	public String photoUrl;
	public String blessCount;
	public Boolean blessed;
}
