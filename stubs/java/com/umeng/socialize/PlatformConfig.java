// Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig: keeps the platform keys.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;
    private static String qqZoneId;
    private static String qqZoneKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }

    /** Read by WXCallbackActivity. */
    public static String getWeixinAppId() {
        return weixinId;
    }
}
