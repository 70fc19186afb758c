/*
 * A single hobby option, identified by the inherited id and shown by its title.
 */
package com.ralnelor.android.entity;

public class HobbyJson extends IdEntity {
	public String title;
}
