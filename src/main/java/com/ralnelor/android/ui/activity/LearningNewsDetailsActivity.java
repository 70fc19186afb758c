/*
 * Shows one learning-news article: a web view loads the article page while a detail request fills
 * in the like count, the collect icon and the comment list below it. toActivity passes id, URL and
 * title as extras, and setView reads them, starts the page load and sets up the comment grid
 * hidden behind a loading view. initData posts the id, and setData stores the result in
 * articleDetailJson, which the comment, like and collect callbacks then update, returning early
 * while it is still null. Commenting, collecting and liking each need a login first.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.LearningNewsCommentListAdapter;
import com.ralnelor.android.entity.EXPLearningNewsCommentDetail;
import com.ralnelor.android.entity.EXPLearningNewsCommentList;
import com.ralnelor.android.entity.EXPLearningNewsDetail;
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

public class LearningNewsDetailsActivity extends CBaseActivity {

    /**
     * Passed as Intent extras by toActivity and read back in setView, so each instance keeps its
     * own article. setView and initData use them right after launch.
     */
    String articleUrl, articleTitle, articleId;

    /**
     * Starts the screen with the article's id, URL and title as extras. The URL may be null or
     * empty, in which case setData loads the URL from the detail response instead.
     */
    public static void toActivity(Context context, String aId, String aUrl, String aTitle) {
        Intent intent = new Intent(context, LearningNewsDetailsActivity.class);
        intent.putExtra("articleId", aId);
        intent.putExtra("articleUrl", aUrl);
        intent.putExtra("articleTitle", aTitle);
        context.startActivity(intent);
    }

    @ViewInject(R.id.webview)
    TencentWebView webView;
    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;
    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;

    @ViewInject(R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;

    @Override
    protected int getContentView() {
        return R.layout.learningnews_details;
    }

    @ViewInject(R.id.collect_img)
    ImageView collect_img;
    @ViewInject(R.id.zan)
    TextView zan;
    @ViewInject(R.id.share_image)
    ImageView share_image;
    @ViewInject(R.id.comment_title)
    View comment_title;
    @ViewInject(R.id.advertView)
    AdvertView advertView;

    @ViewInject(R.id.progressBar)
    ImageView progressBar;

    private int screenHeight;
    /**
     * Taken from progressBar's drawable in setView. Both initData callbacks that this class
     * overrides stop it.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;

    @Override
    protected void setView() {
        articleId = getIntent().getStringExtra("articleId");
        articleUrl = getIntent().getStringExtra("articleUrl");
        articleTitle = getIntent().getStringExtra("articleTitle");
        // Binds the base class's loading helper to the scrolling content, so the
        // helper.showLoading call at the end of setView covers it until the page passes 80
        // percent.
        initLoadViewHelper(scrollLinearLayout);

        progressBar.setVisibility(View.INVISIBLE);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        head_title.setText("");

        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Once progress passes 80 the comment grid is shown and the loading view removed.
                // Every later callback above 80, for example 90 and then 100, repeats both calls.
                newProgress = progress;
                if (progress > 80) {
                    gridview.setVisibility(View.VISIBLE);
                    helper.restore();
                }
            }
        });
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A failed load is only printed, so the comment grid and listeners below are still set up.
        // articleUrl may be null here, and setData then loads the detail's URL.
        try {
            webView.loadUrl(articleUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Liking a comment posts through saveSupportComment, and tapping one opens its detail
        // screen by id. Tapping the avatar does nothing.
        adapter = new LearningNewsCommentListAdapter(context, new LearningNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPLearningNewsCommentList data) {
                saveSupportComment(data);
            }

            @Override
            public void onHeadImageClick(EXPLearningNewsCommentList data) {

            }

            @Override
            public void onClick(EXPLearningNewsCommentList data) {
                LearningNewsCommentDetailActivity.toActivity(context, data.id);
            }

        });
        gridview.setFocusable(false);
        gridview.setAdapter(adapter);
        // The grid stays hidden, with the loading view over it, until the page progress listener
        // above passes 80.
        gridview.setVisibility(View.INVISIBLE);
        helper.showLoading("正在加载");

        // The comment icon opens the full comment list for this article, keyed by articleId.
        findViewById(R.id.comment_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LearningNewsCommentListActivity.toActivity(context, articleId);
            }
        });
    }

    /**
     * Null until setView creates it, which is why the public update methods at the end check it
     * first.
     */
    private LearningNewsCommentListAdapter adapter;
    @ViewInject(R.id.gridview)
    ExGridView gridview;

    int newProgress = 0;

    @Event(value = {R.id.head_goback, R.id.comment_edit, R.id.collect_img, R.id.share_image, R.id.zan_p})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The trailing 2 goes with the message about a two-character minimum. Text the
                // dialog accepts is posted as a top-level comment, because the parent argument is
                // null.
                WriteCommentDialog dialog = new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String text) {
                        addComment(text, null);
                    }
                }, 2);
                dialog.show();
                break;
            case R.id.collect_img:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addCollect();
                break;
            case R.id.share_image:
                // Shares the web view's current URL, which after in-page navigation can differ
                // from articleUrl. The title is used as both the title and the text.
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
     * Posts a comment on this article, or a reply when comment is given, adding its id as
     * commentId. Empty content shows a toast and returns before the progress dialog opens, so no
     * dialog is left showing.
     */
    private void addComment(String content, final EXPLearningNewsCommentList comment) {
        Map<String, String> post = new HashMap<String, String>();
        post.put("newsId", "" + articleId);
        if (comment != null)
            post.put("commentId", "" + comment.id);
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        post.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(post, CUrl.saveWriteLearningNewsComment, new BaseParser<EXPLearningNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPLearningNewsCommentList object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                if (articleDetailJson == null)
                    return;
                // The count goes up before the null check on object, so a success with no returned
                // comment still counts. A comment saved before the detail has loaded is not added
                // to the list here.
                articleDetailJson.comment_count++;
                if (object == null)
                    return;
                // A reply does not go into the top-level list. Instead its parent's child_count
                // goes up by one, for example from 3 to 4, and the adapter redraws that row.
                if (comment != null) {
                    comment.child_count++;
                    adapter.onDataChange(comment);
                    return;
                }
                // Insert at index 0 in both the model list and the adapter so they keep the same
                // order, newest first. A detail that came without a comment list has only the
                // adapter's.
                if (articleDetailJson.comments != null)
                    articleDetailJson.comments.add(0, object);
                adapter.insert(object, 0);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Each failure path closes the progress dialog opened before the post, so it does
                // not stay on screen.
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
     * Likes the article. On success the local count goes up by one and is shown, for example 5
     * becomes 6, without reading a count from the reply.
     */
    private void addZan() {
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", "" + articleId);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportLearningNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson == null)
                    return;
                articleDetailJson.support++;
                zan.setText("" + articleDetailJson.support);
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
     * Posts a collect request for the article. The new state comes from the reply, read through
     * null2Boolean, rather than by flipping the current value, and setCollect then picks the red
     * or gray icon.
     */
    private void addCollect() {
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", "" + articleId);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveCollectLearningNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson == null)
                    return;
                articleDetailJson.collected = CommonUtil.null2Boolean(object);
                setCollect(articleDetailJson.collected);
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
     * Likes one comment. Its comment_support goes up, and its row is redrawn, only when the reply
     * reads as true.
     */
    private void saveSupportComment(final EXPLearningNewsCommentList comment) {
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", "" + comment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportLearningComment, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                boolean isSupport = CommonUtil.null2Boolean(object);
                if (isSupport) {
                    comment.comment_support++;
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
     * Holds the last detail passed to setData and stays null until then. Every success callback
     * above returns early while it is null.
     */
    private EXPLearningNewsDetail articleDetailJson;

    /**
     * Requests the article detail by id. On success it stops the animation, sets the advert right
     * away and runs setData 100 ms later on a posted Runnable. Only pareserError is overridden for
     * failures, so network and system errors are left to BaseParser.
     */
    @Override
    public void initData() {
        Map<String, String> parm = new HashMap<String, String>();
        parm.put("id", "" + articleId);
        HttpUtil.post(parm, CUrl.getLearningNewsDetail, new BaseParser<EXPLearningNewsDetail>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final EXPLearningNewsDetail object) {
                super.pareserAll(coreDomain, object);
                mHeaderChrysanthemumAd.stop();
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
     * Replaces the adapter's comments with the detail's list and shows the comment heading only
     * when that list is non-empty. It also sets the like count and the collect icon from the
     * detail.
     */
    protected void setData(EXPLearningNewsDetail object) {
        articleDetailJson = object;
        zan.setText("" + object.support);
        setCollect(object.collected);
        adapter.clear();
        comment_title.setVisibility(View.GONE);
        if (object.comments != null && object.comments.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.addAll(object.comments);
        } else
            comment_title.setVisibility(View.GONE);
        // With no URL passed to toActivity, the page URL from the detail response is loaded and
        // kept for this screen.
        if (CommonUtil.isNullOrEmpty(articleUrl)) {
            articleUrl = object.url;
            webView.loadUrl(articleUrl);
        }
    }

    /**
     * Red icon when collected, gray otherwise.
     */
    private void setCollect(Boolean isCollect) {
        if (isCollect)
            collect_img.setImageResource(R.drawable.icon_collect_red);
        else
            collect_img.setImageResource(R.drawable.icon_collect_gray);
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own onDestroy runs.
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        webView.onStop();
        super.onStop();
    }

    /**
     * Written by onConfigurationChanged and read by onBackPressed.
     */
    private int screenModel = 0;// 0:竖屏,1:横屏

    /**
     * Portrait sets 0 and landscape sets 1. Any other orientation value leaves screenModel as it
     * was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenModel = 0;
        } else {
            config = getResources().getConfiguration();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenModel = 1;
            }
        }

    }

    /**
     * In landscape, Back clears fullscreen and asks for portrait instead of leaving. Once
     * onConfigurationChanged reports portrait, screenModel returns to 0 and the next Back leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (screenModel == 1) {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These three methods forward comment changes to the adapter and do nothing before setView has
     * created it.
     */
    public void updateComment(EXPLearningNewsCommentList comment) {
        if (adapter != null)
            adapter.updateComment(comment);
    }

    /**
     * Inserts at the top of the adapter only. articleDetailJson.comments is not changed.
     */
    public void insertComment(EXPLearningNewsCommentList object) {
        if (adapter != null)
            adapter.insert(object, 0);
    }

    public void updateData(EXPLearningNewsCommentDetail comment) {
        if (adapter != null)
            adapter.notifyByEXPLearningNewsCommentDetail(comment);
    }
}
