/*
 * Extends the user base type with an organization name and a photo address.
 */
package com.ralnelor.android.entity;

public class MemberJson extends UserBaseJson {

	public String organizationName;
	public String photoUrl;

}
