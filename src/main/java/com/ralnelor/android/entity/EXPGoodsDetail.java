package com.ralnelor.android.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class EXPGoodsDetail extends core.po.IdEntity {
	public String goods_name;//商品名称
	/**
	 * Money fields are BigDecimal for exact amounts and start null until set.
	 */
	public BigDecimal goods_price;//商品原价
	public int goods_inventory = 0;//商品库存(当商品类型为实物商品时该字段才有效)
	public int goods_salenum = 0;//商品销售数量
	public int goods_click = 0;//商品浏览数量
	public int goods_collect = 0;//商品收藏数量
	public int goods_evaluate = 0;//商品评论数量
	public BigDecimal original_price;//商品原价(商品原价，并非折扣价，只有该价格大于零才起作用，显示在购物流程里)
	public BigDecimal goods_weight;//商品毛重(KG)
	public BigDecimal goods_volume;//商品体积(立方米)
	public String goods_tag;//商品分类标签（当商品类型为O2O商品时，该字段为excardCode）
	public String goods_serial;//商品货号
	public String goods_unit;//商品单位
	public int sequence;//排序
	public String store_id;//所属店铺id
	public String store_name;//所属店铺名称
	public String goodsclass_id;//所属分类
	public String goodsclass_name;//分类名称
	public BigDecimal store_price;//商品销售价格
	public String brand_id;//所属品牌id
	public String brand_name;//所属品牌名称
	public String mainphoto_id;//主图id
	public String mainphoto;//主图路径
	public boolean store_recommend = false;//是否为店铺推荐商品
	public boolean goods_recommend = false;//是否推荐到首页
	public boolean seven_days_return = false;//是否支持7天无理由退货
	public String service_url;//扩展组件接口地址
	public String shareUrl;
	public String detailUrl;
	public boolean quality_goods = false;//是否支持正品
	public BigDecimal express_trans_fee;//店铺运费
	public String inventory_type;//商品库存类型
	/**
	 * The rating defaults to exactly 5 until the server supplies one.
	 */
	public BigDecimal description_evaluate = new BigDecimal(5);//商品评分

	/**
	 * Boxed, so null is distinct from false.
	 */
	public Boolean favorited;//是否关注
	/**
	 * properties and images start as empty lists, never null at construction.
	 */
	public List<EXPGoodsProperty> properties = new ArrayList<EXPGoodsProperty>();
	public List<String> images = new ArrayList<String>();

}
