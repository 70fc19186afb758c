/*
 * Describes one pickup site: name, address, logo, phone, a distance text and coordinates, all held
 * as strings.
 */
package com.ralnelor.android.entity;

public class EXPPickSiteList extends IdEntity{

    public String address;
    //距离当前经纬度
    public String distance;
    public String latitude;
    public String logoUrl;
    public String longitude;
    public String name;
    //电话
    public String telephone;
}
