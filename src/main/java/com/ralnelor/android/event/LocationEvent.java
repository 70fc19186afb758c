/*
 * Carries one location fix: time, latitude, longitude, accuracy, address and city, all set at
 * construction. Only the coordinates can be read or replaced afterwards.
 */
package com.ralnelor.android.event;

import java.io.Serializable;
import java.util.Date;

/**
 * 定位结果
 */
public class LocationEvent implements Serializable {

    private Date time;
    /**
     * Boxed Double, so a fix may hold null coordinates; callers that unbox getGeoLat or getGeoLng
     * must check for null first.
     */
    private Double geoLat;
    private Double geoLng;
    private float accuracy;
    private String address;
    private String city;

    public LocationEvent(Date time, Double geoLat, Double geoLng, float accuracy, String address, String city) {
        this.time = time;
        this.geoLat = geoLat;
        this.geoLng = geoLng;
        this.accuracy = accuracy;
        this.address = address;
        this.city = city;
    }

    public Double getGeoLat() {
        return geoLat;
    }

    public void setGeoLat(Double geoLat) {
        this.geoLat = geoLat;
    }

    public Double getGeoLng() {
        return geoLng;
    }

    public void setGeoLng(Double geoLng) {
        this.geoLng = geoLng;
    }
}
