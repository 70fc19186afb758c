/*
 * Order draft with total and shipping prices, a nested address and a line-item list that starts
 * empty.
 */
package com.ralnelor.android.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EXPMakeGoodsOrder {
	public BigDecimal total_price;
	public BigDecimal ship_price;
	public EXPAddress address;
	public List<EXPGoodsOrderItem> goodItems = new ArrayList<EXPGoodsOrderItem>();

}
