/*
 * Delivery address with receiver, phones and area. is_selected and defaulted are nullable
 * Booleans, so an unset flag is null.
 */
package com.ralnelor.android.entity;

public class EXPAddress extends core.po.IdEntity {
	public String trueName;//收货人
	public Boolean is_selected;
	public String mobile;
	public String telephone;
	public String address;//联系地址
	public String user_id;
	public Boolean defaulted;
	public String area_id;
	public String areaName;

}
