/*
 * Shows one city news article: a web view loads the article page while a detail request fills in
 * the support count, collect state, comment list with its badge, and a top advert. toActivity
 * packs id, URL and title into the Intent, setView reads them back and builds the web view,
 * comment adapter and loading state, and initData fetches the detail that setData stores in
 * articleDetailJson. The comment, support and collect actions each post a request behind a
 * progress dialog and on success adjust articleDetailJson and the matching view. updateComment,
 * insertComment and updateData let other code push comment changes into this screen's adapter.
 * Orientation changes are recorded so that back in landscape turns to portrait instead of closing.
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
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.CityNewsCommentListAdapter;
import com.ralnelor.android.entity.EXPCityNewsCommentDetail;
import com.ralnelor.android.entity.EXPCityNewsCommentList;
import com.ralnelor.android.entity.EXPCityNewsDetail;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.dialog.WriteCommentDialog;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.view.AdvertView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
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

/**
 * 资讯详情
 */
public class CityNewsDetailsActivity extends CBaseActivity {

    /**
     * This screen's article, passed as Intent extras by toActivity and read back in setView, so
     * each open instance and a recreated one keep their own.
     */
    String articleId;
    String articleUrl;
    String articleTitle;

    /**
     * The extra keys must match those read in setView; a null or empty aUrl is filled later from
     * the detail's own url in setData.
     */
    public static void toActivity(Context context, String aId, String aUrl, String aTitle) {
        Intent intent = new Intent(context, CityNewsDetailsActivity.class);
        intent.putExtra("articleId", aId);
        intent.putExtra("articleUrl", aUrl);
        intent.putExtra("articleTitle", aTitle);
        context.startActivity(intent);
    }

    @ViewInject(R.id.webview)
    TencentWebView webView;

    @ViewInject(R.id.gridview)
    ExGridView gridview;

    private CityNewsCommentListAdapter adapter;

    /**
     * Stays null until setData runs; addComment, addZan and addCollect check it, so a reply that
     * arrives before the detail only shows its toast.
     */
    EXPCityNewsDetail articleDetailJson;
    @ViewInject(R.id.collect_img)
    ImageView collect_img;

    /**
     * An ImageView, not a progress widget: setView casts its drawable to AnimationDrawable, so the
     * layout must give it an animation drawable or that cast throws.
     */
    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    private AnimationDrawable mHeaderChrysanthemumAd;

    @ViewInject(R.id.head_title)
    TextView head_title;

    @ViewInject(R.id.head_goback)
    ImageView head_goback;

    @ViewInject(R.id.zan)
    TextView zan;

    /**
     * Last page progress reported by the web view, from 0 to 100; written only by the progress
     * listener.
     */
    int newProgress = 0;

    @Override
    protected int getContentView() {
        return R.layout.learningnews_details;
    }

    @ViewInject(R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;

    @ViewInject(R.id.share_image)
    ImageView share_image;

    @ViewInject(R.id.comment_title)
    View comment_title;

    @ViewInject(R.id.comment_notification)
    BGABadgeLinearLayout comment_notification;

    @ViewInject(R.id.advertView)
    AdvertView advertView;
    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;

    //记录处于什么状态
    private int screenModel = 0;

    @Override
    protected void setView() {
        // Read before anything else, since the web view, the share action and every request use
        // these values.
        articleId = getIntent().getStringExtra("articleId");
        articleUrl = getIntent().getStringExtra("articleUrl");
        articleTitle = getIntent().getStringExtra("articleTitle");
        // Creates the helper used by showLoading below and by restore in the progress listener, so
        // it must come before both.
        initLoadViewHelper(scrollLinearLayout);
        progressBar.setVisibility(View.INVISIBLE);

        // Kept so initData can stop the animation when the detail reply comes back.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();

        head_title.setText("");


        //加载网页
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                CityNewsDetailsActivity.this.newProgress = progress;
                // Any report above 80, for example 81, reveals the comment grid and clears the
                // loading view; later reports repeat this, so restore can run more than once.
                if (progress > 80) {
                    gridview.setVisibility(View.VISIBLE);
                    helper.restore();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
            }

        });
        // LOAD_DEFAULT uses a cached copy when it is still valid and the network otherwise.
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        // An exception from loading is printed and setup continues, so the comment list and the
        // later detail still load.
        try {
            webView.loadUrl(articleUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //加载评论
        adapter = new CityNewsCommentListAdapter(context, new CityNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPCityNewsCommentList data) {
                // Supporting a comment goes through saveSupportComment, which refreshes that row
                // only if the server confirms.
                saveSupportComment(data);
            }

            @Override
            public void onHeadImageClick(EXPCityNewsCommentList data) {

            }

            @Override
            public void onClick(EXPCityNewsCommentList data) {
                CityNewsCommentDetailActivity.toActivity(context, data.id);
            }
        });
        // The grid is set not to take focus.
        gridview.setFocusable(false);
        gridview.setAdapter(adapter);

        // Hidden until page progress passes 80, so comments don't show above a page that is still
        // blank.
        gridview.setVisibility(View.INVISIBLE);

        helper.showLoading("正在加载");


        //全文评论
        findViewById(R.id.comment_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityNewsCommentListActivity.toActivity(context, articleId);
            }
        });
    }


    /**
     * xUtils binds these ids to this method; comment, collect and support first require login and
     * send the user to startLogin without posting anything.
     */
    @Event({R.id.head_goback, R.id.share_image, R.id.collect_img, R.id.comment_edit, R.id.zan_p})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The trailing 2 matches the two-character minimum in the message; accepted text
                // becomes a top-level comment because the parent passed is null.
                new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String content) {
                        addComment(content, null);
                    }
                }, 2).show();

                break;
            case R.id.collect_img:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addCollect();
                break;
            case R.id.share_image:
                // Shares webView.getUrl(), the page currently shown, which can differ from
                // articleUrl after in-page navigation; the title is used as both title and text.
                ShareUtils.shareOther(context, articleTitle, articleTitle, webView.getUrl(), R.drawable.app_icon, null);
                break;

            case R.id.zan_p:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addZan();
                break;
        }
    }

    /**
     * With comment null this posts a top-level comment; otherwise it adds commentId and posts a
     * reply to that comment.
     */
    private void addComment(String content, final EXPCityNewsCommentList comment) {

        Map<String, String> post = new HashMap<>();
        // String concatenation turns a null id into the text "null", so the key is always present.
        post.put("newsId", articleId + "");

        if (comment != null) {
            post.put("commentId", comment.id + "");
        }

        // The check comes before the progress dialog, so empty text shows only a toast and sends
        // nothing.
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        } else {
            post.put("content", content + "");

            showProgressDialog("正在提交评论", false);
            HttpUtil.post(post, CUrl.saveWriteCityNewsComment, new BaseParser<EXPCityNewsCommentList>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, EXPCityNewsCommentList object) {
                    super.pareserAll(coreDomain, object);
                    showToastMsg(coreDomain.getMessage());
                    closeProgressDialog();
                    // Without a loaded detail the toast is all that happens; the count and list
                    // stay as they are.
                    if (articleDetailJson != null) {


                        // For example a count of 5 becomes 6, and showCommentCount makes the
                        // comments title visible even if setData had hidden it for an empty list.
                        articleDetailJson.comment_count = articleDetailJson.comment_count + 1;
                        showCommentCount();

                        // A success that brings back no comment object still raises the count but
                        // adds no row.
                        if (object != null) {
                            if (comment != null) {
                                // A reply raises only its parent's child_count and redraws that
                                // row; it is not inserted into the list.
                                comment.child_count = comment.child_count + 1;
                                adapter.onDataChange(comment);
                            } else {

                                // The new comment is kept at index 0 in both the detail model and
                                // the adapter, so the two lists stay in the same order. A detail
                                // that came without a comment list has only the adapter's.
                                if (articleDetailJson.comments != null) {
                                    articleDetailJson.comments.add(0, object);
                                }
                                adapter.insert(object, 0);
                            }
                        }
                    }
                }

                // Network, system and server errors all close the dialog and toast the message,
                // leaving counts and list untouched.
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


    }

    /**
     * Posts the article id; any success adds one locally, for example 12 becomes 13 in zan,
     * whatever the reply body holds.
     */
    private void addZan() {
        Map<String, String> post = new HashMap<>();
        post.put("id", articleId + "");
         showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportCityNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson != null) {
                    articleDetailJson.support = articleDetailJson.support + 1;
                    zan.setText(articleDetailJson.support + "");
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
     * Unlike addZan, the new collected state comes from the server's reply converted by
     * null2Boolean, so the icon follows the server, not a local toggle.
     */
    private void addCollect() {
        Map<String, String> post = new HashMap<>();
        post.put("id", articleId + "");
         showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveCollectCityNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);

                closeProgressDialog();

                showToastMsg(coreDomain.getMessage());

                if (articleDetailJson != null) {
                    articleDetailJson.collected = CommonUtil.null2Boolean(object);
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
     * Posts the comment's id; only a reply that converts to true raises comment_support, for
     * example 3 to 4, and redraws that row through the adapter.
     */
    private void saveSupportComment(final EXPCityNewsCommentList comment) {
        Map<String, String> post = new HashMap<>();
        post.put("id", comment.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportComment_cityNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());

                if (CommonUtil.null2Boolean(object)) {

                    comment.comment_support = comment.comment_support + 1;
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
     * Posts the article id for its detail; on error only the indicator is hidden and stopped, with
     * no retry or message.
     */
    @Override
    public void initData() {
        Map<String, String> parm = new HashMap<>();
        parm.put("id", articleId + "");
        HttpUtil.post(parm, CUrl.getCityNewsDetail, new BaseParser<EXPCityNewsDetail>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final EXPCityNewsDetail object) {
                super.pareserAll(coreDomain, object);
                mHeaderChrysanthemumAd.stop();

                // setData runs 100 ms after the reply, while the advert below is set at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setData(object);
                    }
                }, 100);

                advertView.setData(object.topAdvert);

            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);

                progressBar.setVisibility(View.INVISIBLE);

                mHeaderChrysanthemumAd.stop();
            }


        });
    }

    /**
     * Must run after setView, since it uses the adapter and views built there.
     */
    protected void setData(EXPCityNewsDetail object) {

        articleDetailJson = object;
        zan.setText(object.support + "");

        setCollect(object.collected);


        // Clearing first keeps a repeated call from duplicating rows.
        adapter.clear();
        comment_title.setVisibility(View.GONE);

        // The title and badge appear only when the detail carries at least one comment; otherwise
        // both are hidden.
        if (object.comments != null && object.comments.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.addAll(object.comments);
            // The badge shows the server's comment_count, which can exceed the number of rows
            // added here.
            comment_notification.showTextBadge(NewsTools.parseComment(object.comment_count));//设置评论数
        } else {
            comment_title.setVisibility(View.GONE);
            comment_notification.hiddenBadge();
        }


        // Opened without a URL, this screen takes and loads the one from the detail.
        if(CommonUtil.isNullOrEmpty(articleUrl)){
            articleUrl = object.url;
            webView.loadUrl(articleUrl);

        }

    }

    /**
     * Red icon when collected, gray otherwise.
     */
    private void setCollect(Boolean isCollect) {
        if (isCollect) {
            collect_img.setImageResource(R.drawable.icon_collect_red);
        } else {
            collect_img.setImageResource(R.drawable.icon_collect_gray);
        }
    }


    @Override
    protected void onDestroy() {
        // The web view is told first, then the activity finishes its own teardown.
        webView.onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onStop() {
        // Passes the stop to the web view before the activity's own.
        webView.onStop();
        super.onStop();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            screenModel = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            screenModel = 1;
        }
    }


    @Override
    public void onBackPressed() {

        // In landscape, back leaves fullscreen and forces portrait instead of closing; a second
        // back in portrait closes the screen.
        if (screenModel == 1) {
            //横屏的状态
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The null checks here and below cover calls made before setView has built the adapter.
     */
    public void updateComment(EXPCityNewsCommentList comment) {
        if (adapter != null) {

            adapter.updateComment(comment);
        }
    }


    /**
     * Puts the comment at the top of the adapter only and raises the badge count when the detail
     * is loaded.
     */
    public void insertComment(EXPCityNewsCommentList object) {
        if (adapter != null) {

            adapter.insert(object, 0);
        }
        if (articleDetailJson != null) {
            articleDetailJson.comment_count = articleDetailJson.comment_count + 1;
            showCommentCount();
        }
    }

    /**
     * Shows the comments' title and the raised comment_count on the badge, as setData does.
     */
    private void showCommentCount() {
        // Assumes articleDetailJson is non-null; both callers check it first.
        comment_title.setVisibility(View.VISIBLE);
        comment_notification.showTextBadge(NewsTools.parseComment(articleDetailJson.comment_count));
    }


    public void updateData(EXPCityNewsCommentDetail comment) {
        if (adapter != null) {
            adapter.notifyByEXPCityNewsCommentDetail(comment);
        }
    }
}
