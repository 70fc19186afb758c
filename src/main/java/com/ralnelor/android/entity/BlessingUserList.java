/*
 * Serializable user record like the birthday one, but addTime is kept as text.
 */
package com.ralnelor.android.entity;

import java.io.Serializable;

public class BlessingUserList implements Serializable {
	public Long id;
	public String trueName;
	public String partyStanding;
	public String organizationName;
	public String addTime;
	public String photoUrl;
}
