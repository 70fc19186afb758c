/*
 * One goods property value with its own price, stock count and sort order, tied to a goods id.
 */
package com.ralnelor.android.entity;

import java.math.BigDecimal;

/**
 * 商品属性
 */
public class EXPGoodsProperty extends core.po.IdEntity {
	public String value;
	public BigDecimal property_price;
	public int inventory;
	public int sequence;
	public String goods_id;
	public String goods_serial;

}
