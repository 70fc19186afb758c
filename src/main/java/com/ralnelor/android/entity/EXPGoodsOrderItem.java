/*
 * One order line with goods, spec, image, unit price and count; it implements Serializable so it
 * can be passed as a serialized value.
 */
package com.ralnelor.android.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class EXPGoodsOrderItem extends core.po.IdEntity implements Serializable{
    public String order_id;
    public String spec_info;
    public String goods_id;
    public String spec_id;
    public String goods_name;
    public String goodsImage;
    public BigDecimal price;
    public int count;
}
