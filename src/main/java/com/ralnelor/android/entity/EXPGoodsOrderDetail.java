/*
 * Full order record: totals, payment, shipping and return tracking, invoice choice, a nested
 * address and the line items. status is an int sent alongside ready-made status_str text.
 * goodItems starts empty, and the money fields are BigDecimal to avoid rounding drift.
 */
package com.ralnelor.android.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EXPGoodsOrderDetail extends core.po.IdEntity {
	public String msg;
	public String order_id;
	public BigDecimal totalPrice;
	public BigDecimal ship_price;
	public String payTime;
	public String finishTime;
	public String payment_id;
	public String payment_name;
	public BigDecimal goods_amount;
	public String shippingType; //物流方式名称
	public EXPAddress address;
	public int status;
	public String status_str;
	public List<EXPGoodsOrderItem> goodItems = new ArrayList<EXPGoodsOrderItem>() ;
	public String picksite_id;  //自提站（快递） 时传递自提站id
	public String picksite_name;  //自提站（快递） 时传递自提站name


	public String service_url;//扩展组件接口地址
	public String service_phone;
	public String return_content;//退货理由
	public String expressUrl;

	/**
	 * Defaults to 0, so an order built without setting it requests no invoice.
	 */
	public int invoiceType = 0;//0:不开发票;1:个人;2：公司
	public String invoice;//个人则传名称，公司传公司名称

	public String return_ship_code;//退货快递单号
	public String ship_code;//快递单号
	public String ship_name;//快递公司名称
	public String ship_company_id;//快递公司Id
	public String ship_content;//快递状态

	public String return_shipTime;//退货发货时间
	public String shipTime;//发货时间
}
