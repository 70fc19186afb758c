// Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem (a search hit; the
// stand-in search never returns one).
package com.amap.api.services.core;

public class PoiItem {

    private LatLonPoint latLonPoint;
    private String cityCode;
    private String cityName;
    private String provinceName;
    private String title;
    private String snippet;

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
