/*
 * Order summary for lists: totals, payment, shipping type, status code and text, and its line
 * items in a list that starts empty.
 */
package com.ralnelor.android.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EXPGoodsOrderList extends core.po.IdEntity {
	public String order_id;
	public String msg;
	public BigDecimal totalPrice;
	public String payTime;
	public String payment_id;
	public String payment_name;
	public BigDecimal goods_amount;
	public String pay_msg;
	public String shippingType; //物流方式名称
	public String expressUrl;
	public int status;
	public String status_str;
	public List<EXPGoodsOrderItem> goodItems = new ArrayList<EXPGoodsOrderItem>();

}
