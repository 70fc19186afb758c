/*
 * Shows one article in an embedded web view with its like count, collect icon, top advert and a
 * grid of comments, and lets a logged-in user like, collect, share and comment. setView reads the
 * article from the Intent, starts loading the page and shows a loading overlay that stays until
 * the page's progress passes 80. initData then fetches the article detail, which setData applies
 * after a short delay and caches in articleDetailJson. The like, collect and comment responses
 * update that cached detail and the views together, and they skip that update while no detail has
 * arrived. LifeNewsCommentListActivity calls updateComment and insertComment after posting there,
 * so this grid follows changes made on the full list screen.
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
import com.ralnelor.android.adapter.LifeNewsCommentListAdapter;
import com.ralnelor.android.entity.EXPLifeNewsCommentDetail;
import com.ralnelor.android.entity.EXPLifeNewsCommentList;
import com.ralnelor.android.entity.EXPLifeNewsDetail;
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

/**
 * 文章详情
 */
public class LifeNewsDetailsActivity extends CBaseActivity {

    /**
     * Carried in the Intent that toActivity builds and read back in setView, so each open instance
     * keeps its own article.
     */
    String articleId, articleUrl, articleTitle;
    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;
    @ViewInject(R.id.zan)
    TextView zan;
    /**
     * Its drawable is cast to an AnimationDrawable in setView and stopped when the detail request
     * answers.
     */
    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    @ViewInject(R.id.webview)
    TencentWebView webView;
    @ViewInject(R.id.gridview)
    ExGridView gridview;
    @ViewInject(R.id.share_image)
    ImageView share_image;

    /**
     * The progressBar drawable. initData's success and error handlers both stop it.
     */
    private AnimationDrawable mHeaderChrysanthemumAd;
    @ViewInject(R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;
    @ViewInject(R.id.comment_title)
    View comment_title;
    @ViewInject(R.id.collect_img)
    ImageView collect_img;
    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;
    @ViewInject(R.id.advertView)
    AdvertView advertView;
    private int screenHeight;


    /**
     * The article goes in the Intent's extras, which setView reads back.
     */
    public static void toActivity(Context context, String aId, String aUrl, String aTitle) {
        Intent it = new Intent(context, LifeNewsDetailsActivity.class);
        it.putExtra("articleId", aId);
        it.putExtra("articleUrl", aUrl);
        it.putExtra("articleTitle", aTitle);
        context.startActivity(it);
    }

    @Override
    protected int getContentView() {
        return R.layout.learningnews_details;
    }

    @Override
    protected void setView() {
        // The extras come from toActivity. Any of them may be null, and setData fills in an empty
        // URL from the detail.
        articleId = getIntent().getStringExtra("articleId");
        articleUrl = getIntent().getStringExtra("articleUrl");
        articleTitle = getIntent().getStringExtra("articleTitle");
        // Sets up the helper overlay over the scrolling content. The overlay is shown at the end
        // of setView and restored once page progress passes 80.
        initLoadViewHelper(scrollLinearLayout);
        progressBar.setVisibility(View.INVISIBLE);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        head_title.setText("");
        // Runs on every progress update above 80, for example at 85 and again at 100. Each time it
        // reveals the comment grid and restores the overlay, so repeats do no harm.
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LifeNewsDetailsActivity.this.newProgress = newProgress;
                if (newProgress > 80) {
                    gridview.setVisibility(View.VISIBLE);
                    helper.restore();
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // LOAD_DEFAULT uses cached pages as their HTTP cache headers allow.
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A failure here is only printed, so the screen stays open and setData can still load the
        // detail's URL when articleUrl was empty.
        try {
            webView.loadUrl(articleUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Likes go to saveSupportComment and taps open that comment's detail screen. Avatar taps
        // do nothing.
        adapter = new LifeNewsCommentListAdapter(context, new LifeNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPLifeNewsCommentList data) {
                saveSupportComment(data);
            }

            @Override
            public void onHeadImageClick(EXPLifeNewsCommentList data) {
            }

            @Override
            public void onClick(EXPLifeNewsCommentList data) {
                LifeNewsCommentDetailActivity.toActivity(context, data.id);
            }
        });
        // The grid cannot take focus.
        gridview.setFocusable(false);
        gridview.setAdapter(adapter);
        // Hidden until the page passes 80 percent progress, so comments do not appear above a
        // blank article.
        gridview.setVisibility(View.INVISIBLE);
        helper.showLoading("正在加载");
        // The comment icon opens the full paged list for this article.
        findViewById(R.id.comment_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeNewsCommentListActivity.toActivity(context, articleId);
            }
        });

    }

    int newProgress = 0;
    /**
     * Filled by setData from the detail's comments. Inserts and updates from this screen and from
     * the list screen go through it.
     */
    private LifeNewsCommentListAdapter adapter;

    @Event({R.id.head_goback, R.id.zan_p, R.id.comment_edit, R.id.collect_img, R.id.share_image})
    private void click(View v) {
        // Back finishes the screen. Comment, collect and like each send a logged-out user to login
        // first. Share needs no login.
        switch (v.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    // Here the dialog asks for at least 2 characters, against 10 on the full list
                    // screen.
                    new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String text) {
                            addComment(text, null);
                        }
                    }, 2).show();
                }
                break;
            case R.id.collect_img:
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    addCollect();
                }
                break;
            case R.id.share_image:
                // Shares the web view's current URL, which can differ from articleUrl after
                // navigation, with the title used as both title and text.
                ShareUtils.shareOther(context, articleTitle, articleTitle, webView.getUrl(), R.drawable.app_icon, null);
                break;
            case R.id.zan_p:
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    addZan();
                }
                break;
        }
    }

    //写评论
    private void addComment(String content, final EXPLifeNewsCommentList comment) {
        // Takes the content first and the parent comment second, the reverse of the list screen's
        // addComment. A null parent posts a top-level comment.
        Map<String, String> post = new HashMap<>();
        post.put("newsId", "" + articleId);
        if (comment != null) {
            post.put("commentId", "" + comment.id);
        }
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
        } else {
            post.put("content", "" + content);
            showProgressDialog("正在提交评论", false);
            HttpUtil.post(post, CUrl.saveWriteLifeNewsComment, new BaseParser<EXPLifeNewsCommentList>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, EXPLifeNewsCommentList object) {
                    super.pareserAll(coreDomain, object);
                    showToastMsg(coreDomain.getMessage());
                    closeProgressDialog();
                    // Until the detail arrives, a successful post changes nothing on screen. After
                    // that the comment count rises even when no comment object comes back.
                    if(articleDetailJson != null) {
                        articleDetailJson.comment_count = articleDetailJson.comment_count + 1;
                        if(object != null){
                            if (comment != null) {
                                comment.child_count = comment.child_count + 1;
                                adapter.onDataChange(comment);
                            } else {
                                // The new comment is kept in the cached detail, when it came with
                                // a comment list, and shown first in the grid.
                                if (articleDetailJson.comments != null) {
                                    articleDetailJson.comments.add(0, object);
                                }
                                adapter.insert(object, 0);
                            }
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
                public void pareserError(CoreDomain coreDomain, String message) {
                    super.pareserError(coreDomain, message);
                    closeProgressDialog();
                    showToastMsg(message);
                }
            });
        }
    }

    //点赞
    private void addZan() {
        Map<String, String> post = new HashMap<>();
        // The like is sent against the article id.
        post.put("id", "" + articleId);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportLifeNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // The count is raised on any successful response without reading object. For
                // example, 12 becomes 13 and is shown as "13".
                if (articleDetailJson != null) {
                    articleDetailJson.support = articleDetailJson.support + 1;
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

    private void addCollect() {
        Map<String, String> post = new HashMap<>();
        // The collect request carries only the article id.
        post.put("id", "" + articleId);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveCollectLifeNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (articleDetailJson != null) {
                    // The collected state comes from the server's response through null2Boolean
                    // rather than being flipped locally, so the icon shows what the server
                    // returned.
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
     * Same request as on the list screen, but it refreshes the row through onDataChange. The count
     * rises only when the response reads as true.
     */
    private void saveSupportComment(final EXPLifeNewsCommentList comment) {
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + comment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportComment_lifeNews, new BaseParser<String>() {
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

    @Override
    public void initData() {
        // Fetches the article detail by id. The request starts after setView, so the adapter and
        // the views it touches already exist.
        Map<String, String> parm = new HashMap<>();
        parm.put("id", "" + articleId);
        HttpUtil.post(parm, CUrl.getLifeNewsDetail, new BaseParser<EXPLifeNewsDetail>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final EXPLifeNewsDetail object) {
                super.pareserAll(coreDomain, object);
               mHeaderChrysanthemumAd.stop();
                // A Handler made here posts setData 100 ms later, while the advert is set straight
                // away.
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
                // On failure the spinner is hidden and stopped. No detail is cached, so like,
                // collect and comment responses make no local changes.
                progressBar.setVisibility(View.INVISIBLE);
                mHeaderChrysanthemumAd.stop();
            }
        });

    }

    protected void setData(EXPLifeNewsDetail object) {
        // Caching the detail lets the like, collect and comment handlers update its counts from
        // now on.
        this.articleDetailJson = object;
        zan.setText("" + object.support);
        setCollect(object.collected);
        // The grid's rows are replaced by the detail's comments, and the comment title shows only
        // when there is at least one.
        adapter.clear();
        comment_title.setVisibility(View.GONE);
        if (object.comments != null && object.comments.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.addAll(object.comments);
        } else {
            comment_title.setVisibility(View.GONE);
        }
        // When the Intent carried no URL, the page is loaded from the detail's url field.
        if (CommonUtil.isNullOrEmpty(articleUrl)) {
            articleUrl = object.url;
            webView.loadUrl(articleUrl);
        }
    }

    /**
     * Shows the red collect icon when collected and the gray one otherwise.
     */
    private void setCollect(Boolean isCollect) {
        if (isCollect) {
            collect_img.setImageResource(R.drawable.icon_collect_red);
        } else {
            collect_img.setImageResource(R.drawable.icon_collect_gray);
        }
    }

    /**
     * Null until setData runs.
     */
    private EXPLifeNewsDetail articleDetailJson;

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own teardown.
        webView.onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onStop() {
        webView.onStop();
        super.onStop();
    }

    /**
     * 0 means portrait and 1 means landscape. It is written only in onConfigurationChanged and
     * read by onBackPressed.
     */
    private int screenModel = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getResources().getConfiguration();
        // An orientation other than portrait or landscape leaves screenModel unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenModel = 0;
        } else {
            getResources().getConfiguration();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenModel = 1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves full screen and forces portrait instead of closing. A later
        // back, once the change to portrait has set screenModel to 0, closes the screen.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The null check covers calls made before setView has built the adapter.
     */
    public void updateComment(EXPLifeNewsCommentList data) {
        if (adapter != null) {
            adapter.updateComment(data);
        }
    }

    /**
     * Puts the comment first in the grid only. The cached detail's list and comment count are not
     * changed here.
     */
    public void insertComment(EXPLifeNewsCommentList data){
        if(adapter != null){
            adapter.insert(data,0);
        }
    }
    /**
     * Hands a comment detail to the adapter, which updates the grid from it. Nothing happens
     * before the adapter exists.
     */
    public void updateData(EXPLifeNewsCommentDetail data){
        if(adapter != null){
            adapter.notifyByEXPLifeNewsCommentDetail(data);
        }
    }


}
