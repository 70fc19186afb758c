// Stand-in for the AMap search SDK's com.amap.api.services.core.SuggestionCity.
package com.amap.api.services.core;

public class SuggestionCity {

    /**
     * No field is ever set here, so each getter gives null.
     */
    private String cityName;
    private String cityCode;
    private String adCode;

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
