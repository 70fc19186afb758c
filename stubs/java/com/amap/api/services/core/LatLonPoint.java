// Stand-in for the AMap search SDK's com.amap.api.services.core.LatLonPoint.
package com.amap.api.services.core;

public class LatLonPoint {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
