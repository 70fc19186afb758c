/*
 * Goods list entry with status, prices kept as strings, and counters that default to zero.
 */
package com.ralnelor.android.entity;

/**
 * 商品列表
 */
public class EXPGoodsList extends core.po.IdEntity {
	public String goods_name;//商品名称
	public int goods_status = 0;//商品状态 0下架，1可售
	public String goods_price;//商品原价
	public int goods_inventory = 0;
	public int goods_salenum = 0;
	public int goods_click = 0;
	public String original_price;//市场价格
	public String store_price;//商品销售价格
	public int goods_collect = 0;
	public String goodsclass_id;//所属分类
	public String goodsclass_name;//分类名称
	public String mainphoto;//主图路径
	public boolean goods_recommend = false;//是否推荐到首页
	public String goods_tag;//商品分类标签
	public String goods_serial;//商品货号
	public String goods_unit;//商品单位
	public String description_evaluate;//评分
	public int sequence;//排序

	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof EXPGoodsList) {
				EXPGoodsList other = (EXPGoodsList) obj;
				return id.equals(other.id);
			}
		}
		return false;
	}
}
