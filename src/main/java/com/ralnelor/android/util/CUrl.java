/*
 * Defines the server endpoint addresses for the app as public static strings, each formed by
 * appending a module path to one base address. Endpoints are grouped by module directory: phone
 * for account, messages, menus and version checks, then learning_news, dct_news, life_news, news,
 * city_news and goods. Every value is computed once when the class initializes, in declaration
 * order, so all of them reflect the base address as it stood at that moment.
 */
package com.ralnelor.android.util;

/**
 * The four article modules learning_news, dct_news, life_news and city_news each expose a parallel
 * set of endpoints: category list, article list, detail, comment list, comment detail, write
 * comment, article like, collect and search, and learning_news also has a v1 list endpoint beside
 * the plain one. The comment-like endpoint has the file name saveSupportComment.htm in three
 * modules, with only the module directory differing, which is why those three fields carry a
 * _discountsNews, _lifeNews or _cityNews suffix.
 */
public class CUrl {
	/**
	 * Base address read from the ralnelor.url system property, falling back to the built-in
	 * default when the property is unset. The property must be set before CUrl is first touched;
	 * later changes to the property or to this field do not reach the other fields, which already
	 * hold concatenated copies. The default ends with a slash and every path below starts with
	 * one, so with the default each address holds two slashes between the base and the module
	 * directory.
	 */
	public static String Url=System.getProperty("ralnelor.url", "https://app.newsportal.example/toutiao/");

	/**
	 * Url must stay declared above every field that uses it: a static initializer naming a later
	 * static field by its simple name is an illegal forward reference, so moving any endpoint
	 * above Url breaks the build rather than merely changing its value.
	 */
	public static String getStartUpSetting = Url + "/phone/getStartUpSetting.htm";// 启动设置
	
	/**
	 * All fields are public and non-final, so a caller can reassign one endpoint at runtime; that
	 * change affects only that field, since no field here reads another except Url. The goods
	 * group covers catalogue, recommendations, cart changes (add, decrease, remove), orders (make
	 * from cart, submit, cancel, delete, confirm receipt, list, detail) and nearby pick-up sites.
	 */
	public static String check_login=Url+"/phone/check_login.htm";
	/**
	 * Account endpoints under phone include password login, phone-code login, WeChat login, two
	 * WeChat binding variants (saveBindWxUser and saveBindWxUserHasAccount), logout, registration,
	 * password recovery and password change; they differ only in path.
	 */
	public static String login = Url + "/phone/login.htm";// 登录
	// 验证码登录
	public static String loginByPhoneCode = Url + "/phone/loginByPhoneCode.htm";
	// 用户注销
	public static String loginout = Url + "/phone/loginout.htm";
	// 上传文件
	public static String addFile = Url + "/phone/addFile.htm";
	// 上传图片
	public static String addPhoto = Url + "/phone/addPhoto.htm";
	// 获取爱好信息
	public static String getHobby = Url + "/phone/getHobby.htm";
	// 获取手机验证码
	public static String getMobileVerifyCode = Url + "/phone/getMobileVerifyCode.htm";
	// 忘记密码
	public static String getpassword = Url + "/phone/getpassword.htm";
	// 注册
	public static String saveRegister = Url + "/phone/saveRegister.htm";
	// 删除我的消息列表
	public static String saveDeleteMyMessage = Url + "/phone/saveDeleteMyMessage.htm";

	// 用户中心首页
	public static String usercenter = Url + "/phone/usercenter.htm";
	// 完善用户资料
	public static String perfect_details = Url + "/phone/perfect_details.htm";

	// 我的积分列表
	public static String getPointRecordList = Url + "/phone/getPointRecordList.htm";
	// 积分记录详情
	public static String getMyPointRecordInfo = Url + "/phone/getMyPointRecordInfo.htm";
	// 每日签到
	public static String saveUserSign = Url + "/phone/saveUserSign.htm";
	// 修改密码
	public static String changepassword = Url + "/phone/changepassword.htm";

	// 微信绑定账号方法
	public static String saveBindWxUser = Url + "/phone/saveBindWxUser.htm";
	// 已读消息
	public static String saveReadMyMessage = Url + "/phone/saveReadMyMessage.htm";

	// 提交反馈
	public static String writeFeedback = Url + "/phone/writeFeedback.htm";
	// 获取我的消息列表
	public static String getMyMessageList = Url + "/phone/getMyMessageList.htm";
	// 获取app内的导航菜单
	public static String getAppMenu = Url + "/phone/getAppMenu.htm";
	// 获取首页顶部滚动广告
	public static String getTopAdvert = Url + "/phone/getTopAdvert.htm";

	// 我邀请的用户列表
	public static String getMyInviteUserList = Url + "/phone/getMyInviteUserList.htm";

	// 微信登录
	public static String loginByWx = Url + "/phone/loginByWx.htm";

	// 绑定到已存在的微信用户
	public static String saveBindWxUserHasAccount = Url + "/phone/saveBindWxUserHasAccount.htm";
	// 搜索热词列表
	public static String getSearchHotList = Url + "/phone/getSearchHotList.htm";
	// APP版本接口
	public static String get_appversion = Url + "/phone/get_appversion.htm";

	// 获取留学分类列表
	public static String getLearningClass = Url + "/learning_news/getLearningClass.htm";

	// 留学
	// 获取资讯列表
	public static String getLearningNewsList = Url + "/learning_news/getLearningNewsList.htm";
	// 获取资讯列表
	public static String getLearningNewsListv1 = Url + "/learning_news/getLearningNewsListv1.htm";
	// 点赞
	public static String saveSupportLearningNews = Url + "/learning_news/saveSupportLearningNews.htm";
	// 收藏
	public static String saveCollectLearningNews = Url + "/learning_news/saveCollectLearningNews.htm";
	// 获取资讯详情
	public static String getLearningNewsDetail = Url + "/learning_news/getLearningNewsDetail.htm";
	// 写评论
	public static String saveWriteLearningNewsComment = Url + "/learning_news/saveWriteLearningNewsComment.htm";
	// 资讯评论列表
	public static String getLearningNewsCommentList = Url + "/learning_news/getLearningNewsCommentList.htm";
	// 评论详情
	public static String getLearningNewsCommentDetail = Url + "/learning_news/getLearningNewsCommentDetail.htm";
	// 评论点赞
	public static String saveSupportLearningComment = Url + "/learning_news/saveSupportLearningComment.htm";
	// 留学搜索
	public static String getSearchLearningNewsList = Url + "/learning_news/getSearchLearningNewsList.htm";

	// 生活优惠,折扣
	// 获取精选列表
	public static String getRecommendDiscountsNewsList = Url + "/dct_news/getRecommendDiscountsNewsList.htm";
	// 获取分类列表
	public static String getDiscountsNewsClass = Url + "/dct_news/getDiscountsNewsClass.htm";
	// 获取资讯列表
	public static String getDiscountsNewsList = Url + "/dct_news/getDiscountsNewsList.htm";
	// 写评论
	public static String saveWriteDiscountsNewsComment = Url + "/dct_news/saveWriteDiscountsNewsComment.htm";
	// 资讯点赞
	public static String saveSupportDiscountsNews = Url + "/dct_news/saveSupportDiscountsNews.htm";
	// 收藏
	public static String saveCollectDiscountsNews = Url + "/dct_news/saveCollectDiscountsNews.htm";
	// 获取资讯详情
	public static String getDiscountsNewsDetail = Url + "/dct_news/getDiscountsNewsDetail.htm";
	// 获取评论详情
	public static String getDiscountsNewsCommentDetail = Url + "/dct_news/getDiscountsNewsCommentDetail.htm";
	// 获取资讯评论列表
	public static String getDiscountsNewsCommentList = Url + "/dct_news/getDiscountsNewsCommentList.htm";
	// 评论点赞
	public static String saveSupportComment_discountsNews = Url + "/dct_news/saveSupportComment.htm";
	// 获取搜索列表
	public static String getSearchDiscountsNewsList = Url + "/dct_news/getSearchDiscountsNewsList.htm";

	// 生活资讯
	// 获取资讯列表
	public static String getLifeNewsList = Url + "/life_news/getLifeNewsList.htm";
	// 评论点赞,取消点赞
	public static String saveSupportComment_lifeNews = Url + "/life_news/saveSupportComment.htm";
	// 写评论
	public static String saveWriteLifeNewsComment = Url + "/life_news/saveWriteLifeNewsComment.htm";
	// 资讯点赞
	public static String saveSupportLifeNews = Url + "/life_news/saveSupportLifeNews.htm";
	// 收藏
	public static String saveCollectLifeNews = Url + "/life_news/saveCollectLifeNews.htm";
	// 获取资讯详情
	public static String getLifeNewsDetail = Url + "/life_news/getLifeNewsDetail.htm";
	// 获取资讯评论列表
	public static String getLifeNewsCommentList = Url + "/life_news/getLifeNewsCommentList.htm";
	// 评论详情
	public static String getLifeNewsCommentDetail = Url + "/life_news/getLifeNewsCommentDetail.htm";
	// 获取推荐资讯列表
	public static String getRecommendLifeNewsList = Url + "/life_news/getRecommendLifeNewsList.htm";
	// 获取资讯分类列表
	public static String getLifeNewsClass = Url + "/life_news/getLifeNewsClass.htm";
	// 获取搜索列表
	public static String getSearchLifeNewsList = Url + "/life_news/getSearchLifeNewsList.htm";

	// 新闻类
	// 收藏资讯列表
	public static String getCollectNewsList = Url + "/news/getCollectNewsList.htm";
	// 获取搜索列表
	public static String getSearchNewsList = Url + "/news/getSearchNewsList.htm";
	// 获取浏览历史列表
	public static String getBrowseHistoryList = Url + "/news/getBrowseHistoryList.htm";
	// 获取我发表的资讯列表
	public static String getMyPubNewsList = Url + "/news/getMyPubNewsList.htm";
	// 不喜欢
	public static String saveNotLikeNews = Url + "/news/saveNotLikeNews.htm";
	// 获取发表类别
	public static String getWriteNewsClass = Url + "/news/getWriteNewsClass.htm";
	// 保存发表资讯
	public static String saveWriteNews = Url + "/news/saveWriteNews.htm";
	// 删除我发表的资讯
	public static String saveDeleteMyNews = Url + "/news/saveDeleteMyNews.htm";

	// 同城资讯
	// 获取推荐资讯列表
	public static String getRecommendCityNewsList = Url + "/city_news/getRecommendCityNewsList.htm";
	// 获取资讯的分类列表
	public static String getCityNewsClass = Url + "/city_news/getCityNewsClass.htm";
	// 获取资讯列表
	public static String getCityNewsList = Url + "/city_news/getCityNewsList.htm";
	// 获取资讯评论列表
	public static String getCityNewsCommentList = Url + "/city_news/getCityNewsCommentList.htm";
	// 写评论
	public static String saveWriteCityNewsComment = Url + "/city_news/saveWriteCityNewsComment.htm";
	// 获取评论详情
	public static String getCityNewsCommentDetail = Url + "/city_news/getCityNewsCommentDetail.htm";
	// 资讯点赞
	public static String saveSupportCityNews = Url + "/city_news/saveSupportCityNews.htm";
	// 收藏
	public static String saveCollectCityNews = Url + "/city_news/saveCollectCityNews.htm";
	// 获取资讯详情
	public static String getCityNewsDetail = Url + "/city_news/getCityNewsDetail.htm";
	// 评论点赞，取消点赞
	public static String saveSupportComment_cityNews = Url + "/city_news/saveSupportComment.htm";
	// 获取搜索列表
	public static String getSearchCityNewsList = Url + "/city_news/getSearchCityNewsList.htm";

	// 商品相关的接口访问
	// 获取商品列表
	public static String getGoodsList = Url + "/goods/getGoodsList.htm";
	// 获取商品的分类列表
	public static String getGoodsClassList = Url + "/goods/getGoodsClassList.htm";
	// 获取购物车列表详情
	public static String getMyGoodsCartList = Url + "/goods/getMyGoodsCartList.htm";
	// 生成购物车订单
	public static String makeGoodsCartOrder = Url + "/goods/makeGoodsCartOrder.htm";
	// 提交购物车订单
	public static String submmitGoodsCartOrder = Url + "/goods/submmitGoodsCartOrder.htm";
	// 从购物车移除
	public static String saveMoveFromGoodsCart = Url + "/goods/saveMoveFromGoodsCart.htm";
	// 我的订单列表
	public static String getMyGoodsOrderList = Url + "/goods/getMyGoodsOrderList.htm";
	// 删除订单
	public static String saveMyGoodsOrderDelete = Url + "/goods/saveMyGoodsOrderDelete.htm";
	// 确认收货
	public static String saveMyGoodsOrderConfirmReceipt = Url + "/goods/saveMyGoodsOrderConfirmReceipt.htm";
	// 物品详情
	public static String getGoodsDetail = Url + "/goods/getGoodsDetail.htm";
	// 加入购物车
	public static String saveToGoodsCart = Url + "/goods/saveToGoodsCart.htm";
	// 减少购物车数量
	public static String saveDecreaseGoodsCart = Url + "/goods/saveDecreaseGoodsCart.htm";
	// 订单详情
	public static String getMyGoodsOrderDetail = Url + "/goods/getMyGoodsOrderDetail.htm";
	// 订单取消
	public static String saveMyGoodsOrderCancle = Url + "/goods/saveMyGoodsOrderCancle.htm";
	// 推荐物品列表
	public static String getRecommendGoodsList = Url + "/goods/getRecommendGoodsList.htm";

	// 获取取货点列表
	public static String getNearbyPickSiteList = Url + "/goods/getNearbyPickSiteList.htm";

}
