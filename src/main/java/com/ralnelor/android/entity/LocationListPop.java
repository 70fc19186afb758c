/*
 * One location choice: address parts, city code, coordinates, a type number, and a selected flag
 * that starts false.
 */
package com.ralnelor.android.entity;

public class LocationListPop {
    public String address;
    public String city;
    public String provinceName;
    public Double lng;
    public String detailAddress;
    public Boolean selected = false;
    public String cityCode;
    public Double lat;
    public int type;
}
