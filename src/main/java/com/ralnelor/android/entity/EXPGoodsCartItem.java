/*
 * One cart line with goods, spec, count and unit price; checked starts false for each new item.
 */
package com.ralnelor.android.entity;

import java.math.BigDecimal;

public class EXPGoodsCartItem extends core.po.IdEntity {
    public String cart_id;
    public String goods_id;
    public String goods_name;
    public String spec_id;
    public String spec_info;
    public int count;
    public BigDecimal price;
    public String goods_image;
    public Boolean checked = false;
}
