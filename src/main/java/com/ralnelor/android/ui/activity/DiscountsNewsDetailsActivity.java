/*
 * Shows one discount news article by loading its page URL in a Tencent WebView and, in a separate
 * request by id, fetching its detail: like count, collected flag, comments and top adverts. The
 * comment grid and the loading view are tied to page progress, not to the detail request. Like,
 * collect, comment and comment-like actions each post a request behind a blocking progress dialog.
 * On success they update the cached detail object and the matching view. Until the delayed setData
 * call caches that detail, those callbacks only show the server message.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.DiscountsNewsCommentListAdapter;
import com.ralnelor.android.entity.EXPDiscountsNewsCommentDetail;
import com.ralnelor.android.entity.EXPDiscountsNewsCommentList;
import com.ralnelor.android.entity.EXPDiscountsNewsDetail;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.dialog.WriteCommentDialog;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.view.AdvertView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.webview.TencentWebView;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.Map;

import syderix.ShareUtils;

public class DiscountsNewsDetailsActivity extends CBaseActivity {

	@ViewInject(R.id.head_goback)
	ImageView head_goback;
	@ViewInject(R.id.head_title)
	TextView head_title;                           //头部标题
	@ViewInject(R.id.share_image)
	ImageView share_image;                       //分享
	@ViewInject(R.id.gridview)
	ExGridView gridview;
	@ViewInject(R.id.webview)
	TencentWebView webView;
	@ViewInject(R.id.zan)
	TextView zan;
	@ViewInject(R.id.comment_title)
	View comment_title;

	@ViewInject(R.id.collect_img)
	ImageView collect_img;

	@ViewInject(R.id.advertView)
	AdvertView advertView;

	@ViewInject(R.id.scrollLinearLayout)
	ViewGroup scrollLinearLayout;
	String articleId;
	DiscountsNewsCommentListAdapter adapter;
	/**
	 * Null until setData runs; the like, collect and comment callbacks skip their local count
	 * updates while it is null.
	 */
	EXPDiscountsNewsDetail articleDetailJson;
	@ViewInject(R.id.progressBar)
	ImageView progressBar;
	/**
	 * Taken from progressBar's drawable by a cast in setView, so the layout must give that view an
	 * animation drawable; it is stopped when the detail request succeeds or fails.
	 */
	private AnimationDrawable mHeaderChrysanthemumAd;
	@ViewInject(R.id.parentGroup)
	private ViewGroup parentGroup;

	String articleUrl;
	String articleTitle;

	/**
	 * Last progress reported by the WebView listener; nothing in this class reads it back.
	 */
	int newProgress = 0;

	/**
	 * activity 启动
	 * 
	 * @param context
	 * @param aId
	 *            文章 ID
	 * @param aUrl
	 *            文章地址
	 * @param aTitle
	 *            文章标题
	 */
	public static void toActivity(Context context, String aId, String aUrl, String aTitle)
	{
		// The id, URL and title go into intent extras, which setView reads back for this
		// instance before initData uses them.
		Intent intent = new Intent(context, DiscountsNewsDetailsActivity.class);
		intent.putExtra("articleId", aId);
		intent.putExtra("articleUrl", aUrl);
		intent.putExtra("articleTitle", aTitle);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView()
	{
		return R.layout.learningnews_details;
	}

	@Override
	protected void setView()
	{
		articleId = getIntent().getStringExtra("articleId");
		articleUrl = getIntent().getStringExtra("articleUrl");
		articleTitle = getIntent().getStringExtra("articleTitle");
		// The load-view helper over the scrolling layout is set up here, ahead of the showLoading
		// call below and the progress listener that restores it.
		initLoadViewHelper(scrollLinearLayout);
        progressBar.setVisibility(View.INVISIBLE);
		mHeaderChrysanthemumAd =(AnimationDrawable)progressBar.getDrawable();

		head_title.setText("");
		// The listener can fire at every step past 80, say 85, 92 and 100, and each call repeats
		// the same reveal and restore; at 80 or below nothing changes, so the grid stays hidden.
		webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
			@Override
			public void onProgressChanged(WebView webView, int progress) {
				newProgress = progress;
				if(progress >80){
					gridview.setVisibility(View.VISIBLE);
					helper.restore();
				}
			}

			@Override
			public void onPageFinished(WebView webView, String s) {

			}
		});
		webView.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Any exception from loadUrl is only printed, and the rest of setView still builds the
		// adapter and shows the loading view.
		try
		{
			webView.loadUrl(articleUrl);
		} catch (Exception e)
		{
			e.printStackTrace();
		}


		// Liking a comment posts through saveSupportComment, tapping a row opens that comment's
		// detail by id, and a head image tap does nothing.
		adapter = new DiscountsNewsCommentListAdapter(context, new DiscountsNewsCommentListAdapter.OnCommentListener() {
			@Override
			public void onSupportComment(
					EXPDiscountsNewsCommentList data) {
				saveSupportComment(data);
			}

			@Override
			public void onHeadImageClick(EXPDiscountsNewsCommentList data) {

			}

			@Override
			public void onClick(EXPDiscountsNewsCommentList data) {
				DiscountsNewsCommentDetailActivity.toActivity(context, data.id);
			}
		});
		gridview.setFocusable(false);
		gridview.setAdapter(adapter);
		// Hidden until the progress listener sees more than 80, so comments never show above a
		// barely loaded page.
		gridview.setVisibility(View.INVISIBLE);

		helper.showLoading("正在加载");

        //去评论
		findViewById(R.id.comment_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DiscountsNewsCommentListActivity.toActivity(context, articleId);
			}
		});
	}

	/**
	 * Bound through xUtils to five ids. Comment, collect and like send a logged-out user to
	 * startLogin instead; share needs no login and sends the URL the WebView currently shows, with
	 * the title used for both text fields.
	 */
	@Event({ R.id.head_goback, R.id.collect_img, R.id.share_image,
			R.id.comment_edit, R.id.zan_p })
	private void click(View v)
	{
		switch (v.getId()) {
		case R.id.head_goback:
			finish();
			break;
		case R.id.comment_edit:                             //评论区域
			if (!appContext.isLogin()) {
				startLogin();
				break;
			}
			// The trailing 2 matches the dialog's message, a minimum of two characters; the
			// entered text goes to addComment with no parent, so it becomes a top-level comment.
			new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {

				@Override
				public void succress(String text) {
					addComment(text, null);
				}

			}, 2).show();
			break;
		case R.id.collect_img:                         //收藏
			if (!appContext.isLogin()) {
				startLogin();
				break;
			}
			addCollect();
			break;
		case R.id.share_image:				         // 分享的
			ShareUtils.shareOther(context, articleTitle, articleTitle, webView
					.getUrl(), R.drawable.app_icon, null);

			break;
		case R.id.zan_p:                              // 点赞
			if (!appContext.isLogin()) {
				startLogin();
				break;
			}
			addZan();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加评论
	 * 
	 * @param content
	 *            评论内容
	 * @param comment
	 *            回复的评论
	 */
	private void addComment(String content,
			final EXPDiscountsNewsCommentList comment)
	{
		// The map is started before the content check, but empty or null content returns with a
		// toast before any request or dialog.
		Map<String, String> post = new HashMap<String, String>();
		post.put("newsId", "" + articleId);
		if (comment != null) {
			post.put("commentId", "" + comment.id); // 回复评论的ID
		}
		if (CommonUtil.isNullOrEmpty(content)) {
			showToastMsg("评论内容不能为空");
			return;
		}
		post.put("content", "" + content);
		showProgressDialog("正在提交评论", false); // 显示提交正在加载的框
		HttpUtil.post(post, CUrl.saveWriteDiscountsNewsComment,
				new BaseParser<EXPDiscountsNewsCommentList>() {
					@Override
					public void pareserAll(CoreDomain coreDomain,
							EXPDiscountsNewsCommentList object) {
						super.pareserAll(coreDomain, object);
						showToastMsg(coreDomain.getMessage());
						closeProgressDialog();
						// The count goes up by one on any success once a detail is cached, even
						// when the response carries no comment object and the method returns just
						// below.
						if (articleDetailJson != null) {
							articleDetailJson.comment_count = articleDetailJson.comment_count + 1;
							if (object == null) {
								return;
							}
							// A reply only raises the parent's child_count and refreshes that row.
							// A new top-level comment goes to index 0 in both the detail list and
							// the adapter, so the two stay in the same order; a detail that came
							// without a comment list has only the adapter's.
							if (comment != null) {
								comment.child_count = comment.child_count + 1; // 回复评论的件数
								adapter.onDataChange(comment);
							} else {
								if (articleDetailJson.comments != null) {
									articleDetailJson.comments.add(0, object);
								}
								adapter.insert(object, 0);
							}
						}
					}

					@Override
					public void pareserNetWorkError(String message) {
						closeProgressDialog();
						showToastMsg(message);
					}

					@Override
					public void pareserSystemError(String message) {
						closeProgressDialog();
						showToastMsg(message);
					}

					@Override
					public void pareserError(CoreDomain coreDomain,
							String message) {
						super.pareserError(coreDomain, message);
						closeProgressDialog();
						showToastMsg(message);
					}
				});
	}

	/**
	 * 点赞
	 */
	private void addZan()
	{
		// On success the cached support count goes up by one without reading the response, for
		// example 5 becomes 6, and the label shows the new value.
		Map<String, String> post = new HashMap<String, String>();
		post.put("id", "" + articleId);
		showProgressDialog("正在提交", false);
		HttpUtil.post(post, CUrl.saveSupportDiscountsNews, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String object) {
				super.pareserAll(coreDomain, object);
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage());
				if (articleDetailJson != null) {
					articleDetailJson.support = articleDetailJson.support+1;
					zan.setText("" + articleDetailJson.support);
				}
			}

			@Override
			public void pareserNetWorkError(String message) {
				closeProgressDialog();
				showToastMsg(message);
			}

			@Override
			public void pareserSystemError(String message) {
				closeProgressDialog();
				showToastMsg(message);
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String message) {
				super.pareserError(coreDomain, message);
				closeProgressDialog();
				showToastMsg(message);
			}
		});
	}

	/**
	 * 收藏新闻
	 */
	private void addCollect()
	{
		// The collected state is not toggled locally; it is set from the response string through
		// null2Boolean, so the server's reply decides which icon setCollect shows.
		Map<String, String> post = new HashMap<String, String>();
		post.put("id", "" + articleId);
		showProgressDialog("正在提交", false);
		HttpUtil.post(post, CUrl.saveCollectDiscountsNews, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String object) {
				super.pareserAll(coreDomain, object);
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage());
				if (articleDetailJson != null) {
					articleDetailJson.collected =CommonUtil.null2Boolean(object);
					setCollect(articleDetailJson.collected);
				}
			}

			@Override
			public void pareserNetWorkError(String message) {
				closeProgressDialog();
				showToastMsg(message);
			}

			@Override
			public void pareserSystemError(String message) {
				closeProgressDialog();
				showToastMsg(message);
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String message) {
				super.pareserError(coreDomain, message);
				closeProgressDialog();
				showToastMsg(message);
			}
		});
	}

	/**
	 * 评论点赞
	 */
	private void saveSupportComment(
			 final EXPDiscountsNewsCommentList comment)
	{
		// Unlike addZan, the comment's support count rises and its row refreshes only when the
		// response string converts to true.
		Map<String, String> post = new HashMap<String, String>();
		post.put("id", "" + comment.id);
		showProgressDialog("正在提交", false);
		HttpUtil.post(post, CUrl.saveSupportComment_discountsNews, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String object) {
				super.pareserAll(coreDomain, object);
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage());
				if(CommonUtil.null2Boolean(object)){
					comment.comment_support = comment.comment_support+1;
					adapter.onDataChange(comment);
				}
			}

			@Override
			public void pareserNetWorkError(String message) {
				closeProgressDialog();
				showToastMsg(message);
			}

			@Override
			public void pareserSystemError(String message) {
				closeProgressDialog();
				showToastMsg(message);
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String message) {
				super.pareserError(coreDomain, message);
				closeProgressDialog();
				showToastMsg(message);
			}
		});
	}

	/**
	 * On success the animation stops, the advert carousel gets the detail's top adverts at once,
	 * and setData follows 100 ms later; on error the spinner is hidden and stopped without a
	 * message.
	 */
	@Override
	public void initData()
	{
		Map<String, String> parm = new HashMap<String, String>();
		parm.put("id", "" + articleId);
		HttpUtil.post(parm, CUrl.getDiscountsNewsDetail,
				new BaseParser<EXPDiscountsNewsDetail>() {

					@Override
					public void pareserAll(CoreDomain coreDomain,
							final EXPDiscountsNewsDetail object) {
						super.pareserAll(coreDomain, object);
						mHeaderChrysanthemumAd.stop();

						// During this 100 ms gap articleDetailJson is still null, so a like,
						// collect or comment finishing then updates no counts.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								setData(object);
							}
						}, 100);

						// 设置图片轮播
						advertView.setData(object.topAdvert);
					}

					@Override
					public void pareserError(CoreDomain coreDomain,
							String message) {
						super.pareserError(coreDomain, message);
						progressBar.setVisibility(View.INVISIBLE);
						mHeaderChrysanthemumAd.stop();
					}
				});
	}

	/**
	 * Caches the detail for the action callbacks, then replaces all adapter rows; the comment
	 * title shows only when the list has at least one entry.
	 */
	protected void setData(final EXPDiscountsNewsDetail object)
	{
		articleDetailJson = object;

		zan.setText("" + object.support); // 点赞数量
		setCollect(object.collected); // 收藏

		adapter.clear();
		comment_title.setVisibility(View.GONE);
		if (object.comments != null && object.comments.size() > 0) {
			comment_title.setVisibility(View.VISIBLE);
			adapter.addAll(object.comments);
		} else {
			comment_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置收藏按钮
	 * 
	 * @param isCollect
	 */
	private void setCollect(Boolean isCollect)
	{
		if (isCollect) {
			collect_img.setImageResource(R.drawable.icon_collect_red);
		} else {
			collect_img.setImageResource(R.drawable.icon_collect_gray);
		}
	}


	@Override
	public void onStop()
	{
		// The WebView is stopped before the activity's own onStop runs; onDestroy below uses the
		// same order.
		webView.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		webView.onDestroy();
		super.onDestroy();
	}

	private int screenHeight;        //屏的高度
	/**
	 * Updated only from onConfigurationChanged; an orientation that is neither portrait nor
	 * landscape leaves the last value in place.
	 */
	private int screenModel = 0; // 0竖屏 , 1横屏.
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		Configuration cf = getResources().getConfiguration(); // 获取设置的配置信息
		int ori = newConfig.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_PORTRAIT)    // 竖屏
		{
			screenModel = 0;
		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) // 横屏
		{
			screenModel = 1;

		}
	}

	/**
	 * 横屏时按返回键切回竖屏，否则正常返回
	 */
	@Override
	public void onBackPressed()
	{
		// In landscape, back leaves fullscreen and asks for portrait instead of closing;
		// screenModel returns to 0 only when the next configuration change reports portrait.
		if(screenModel == 1) // 全屏播放模式
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else
		{
			super.onBackPressed();
		}
	}


	public void updateComment(
			EXPDiscountsNewsCommentList comment)
	{
		// The adapter is created in setView, so these forwarders do nothing if called before it.
		if (adapter != null) {
			adapter.updateComment(comment);
		}
	}

	/**
	 * Puts the comment at the top of the adapter only; the cached detail's comment list and
	 * comment_count are not changed.
	 */
	public void insertComment(EXPDiscountsNewsCommentList object)
	{
		if (adapter != null) {
			adapter.insert(object, 0);
		}
	}

	/**
	 * 更新评论详情数据
	 * 
	 * @param comment
	 */
	public void updateData(final EXPDiscountsNewsCommentDetail comment)
	{
		if (adapter != null) {
			adapter.notifyByEXPDiscountsNewsCommentDetail(comment);
		}
	}
}
