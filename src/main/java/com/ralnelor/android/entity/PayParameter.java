/*
 * Bundles the string values for one payment request: order details, amount, notify address,
 * merchant and app ids, and the api key.
 */
package com.ralnelor.android.entity;

public class PayParameter {

    public String body;
    public String attach;
    public String notify_url;
    public String total_fee;
    public String mch_id;
    public String outTradNo;
    public String ename;
    public String api_key;
    public String app_id;
    public String order_id;
    public String order_info;
}
