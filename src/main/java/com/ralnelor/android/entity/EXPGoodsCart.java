/*
 * Cart with owner, session id, totals and items. items starts empty, and the totals are stored as
 * received, not computed from items.
 */
package com.ralnelor.android.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数据
 */
public class EXPGoodsCart extends core.po.IdEntity{
    public String user_id;
    public String cart_session_id;
    public BigDecimal total_price;
    public int total_count;
    public List<EXPGoodsCartItem> items = new ArrayList<EXPGoodsCartItem>();

}
