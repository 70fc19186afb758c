// Stand-in for the AMap search SDK's com.amap.api.services.help.Tip (an input tip).
package com.amap.api.services.help;

public class Tip {

    private String adcode;
    private String name;

    public String getAdcode() {
        return adcode;
    }

    public String getName() {
        return name;
    }
}
