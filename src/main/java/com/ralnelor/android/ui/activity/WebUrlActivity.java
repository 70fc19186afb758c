/*
 * Shows one or more web pages in a TencentWebView and keeps its own stack of URLs to drive back
 * navigation and the close icon. URLs come either from a deep-link URI, whose pages must all pass
 * TencentWebView.isOwnPage, or from the extras written by toActivity. They are pushed in order,
 * and initData loads the top one. Each new URL the view reports is pushed, while the back arrow
 * and Back key pop, and refreshHead shows the close icon only while more than one entry remains.
 * LoginEvents reload the first URL, except code 3, which closes the screen.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralnelor.android.R;
import com.ralnelor.android.event.LoginEvent;
import com.ralnelor.android.ui.CBaseActivity;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebSettings;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import core.activity.ScreenShotActivity;
import core.util.MyLogger;
import core.util.StatusBarUtil;
import core.webview.TencentWebView;

import java.util.Stack;

import syderix.ShareUtils;

/**
 * 加载网页
 */
public class WebUrlActivity extends CBaseActivity {
    @ViewInject(R.id.webview)
    private TencentWebView webView;
    @ViewInject(R.id.close_img)
    ImageView close_img;
    private String title;
    private String isShowTitle;
    private String[] urls;
    /**
     * Index 0 holds the first URL passed in and the top holds the page now shown; sharing and
     * login reloads read index 0.
     */
    private Stack<String> urlStack = new Stack<>();
    /**
     * The array is stored under the key "url" and read back with getStringArray in setView.
     */
    public static void toActivity(Context context, String title, String urls[], String isShowTitle) {
        Intent intent = new Intent(context, WebUrlActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", urls);
        intent.putExtra("isShowTitle", isShowTitle);
        context.startActivity(intent);
    }


    @Override
    protected int getContentView() {
        return R.layout.weburl_activity;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(context, Color.rgb(255, 255, 255), 80);
    }

    @Override
    protected void setView() {

        Intent intent = getIntent();
        Uri data = intent.getData();
        // The deep-link branch needs the scheme and the host to both match; any other launch reads
        // the extras instead.
        if (data != null && data.getScheme().equals("dangjianapp") && data.getHost().equals("towebview")) {
            title = data.getQueryParameter("title");
            String url = data.getQueryParameter("url");
            // The url parameter is comma-separated, so "a,b" yields two entries that are checked
            // and pushed in that order.
            urls = url.split(",");
            isShowTitle = data.getQueryParameter("isShowTitle");
            // 外部链接只打开本应用服务器的网页
            for (String u : urls) {
                // A single URL that fails the check finishes the activity and returns before the
                // views are wired, so nothing is loaded.
                if (!TencentWebView.isOwnPage(u)) {
                    finish();
                    return;
                }
            }
        } else {
            // This path expects the extras set by toActivity.
            title = getIntent().getExtras().getString("title");
            urls = getIntent().getExtras().getStringArray("url");
            isShowTitle = getIntent().getExtras().getString("isShowTitle");
        }
        MyLogger.d(TAG, urls.toString());
        setHeadText(title);
        initEventBus();
        // Only the exact string "false" hides the title; null or any other value shows it, and
        // INVISIBLE keeps its space in the header.
        if (isShowTitle != null && isShowTitle.equals("false")) {
            head_title.setVisibility(View.INVISIBLE);
        } else
            head_title.setVisibility(View.VISIBLE);
        head_operate.setVisibility(View.GONE);

        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than one entry, the top is dropped and the view steps back in its
                // history; with one entry left, the activity closes.
                if (urlStack.size() > 1) {
                    urlStack.pop();
                    webView.goBack();
                    refreshHead();
                } else {
                    finish();
                }

            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //分享
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareOther(context, getString(R.string.share_title), title, urlStack.get(0), R.drawable.app_icon, shareListener);
            }
        });

        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        int len = urls.length;
        // The last URL ends on top and is the one initData loads: for {A, B}, B is shown first and
        // the Back key then loads A.
        for (int i = 0; i < len; i++) {
            urlStack.add(urls[i]);
        }
        refreshHead();
        webView.setOnOpenNewUrlListener(new TencentWebView.OnOpenNewUrlListener() {
            @Override
            public void onOpenNewUrl(String url) {
                // Every page the view reports as newly opened grows the stack, so the close icon
                // appears after the first navigation.
                urlStack.add(url);
                refreshHead();
            }
        });

    }

    /**
     * 当栈长度大于1时候，才展示关闭按钮
     */
    void refreshHead() {
        if (urlStack.size() > 1) {
            close_img.setVisibility(View.VISIBLE);
        } else {
            close_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Guards against an empty stack, which leaves the page blank instead of throwing.
        if (!urlStack.isEmpty())
            webView.loadUrlNew(urlStack.peek());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onEventMainThread(LoginEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        Log.d(getClass().getSimpleName(), msg);

        // Code -1 and every code other than 3 both reload the first URL; only 3, posted when
        // sign-in is abandoned, closes the page.
        if (event.getCode() == -1) {
            webView.loadUrlNew(urlStack.get(0));
        } else if (event.getCode() == 3) {
            finish();
        } else {
            webView.loadUrlNew(urlStack.get(0));
        }

    }

    @Event(2131756310)
    private void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Pops and reloads the new top with loadUrlNew instead of using the view's history, and
        // returns true to consume the key. With one entry left, the key falls through to the
        // default handling, which ends in onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && urlStack.size() > 1) {
            urlStack.pop();
            webView.loadUrlNew(urlStack.peek());
            refreshHead();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }


    /**
     * Updated only in onConfigurationChanged; any orientation other than portrait or landscape
     * leaves the previous value.
     */
    private int screenModel = 0;//0:竖向  1：全屏

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //获取横竖屏信息
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenModel = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenModel = 1;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back leaves fullscreen and forces portrait instead of closing; a later
        // Back closes normally once a portrait configuration has reset screenModel to 0.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        backgroundApha(1f);
    }

    @Override
    public void onStop() {

        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // The web view is torn down before the base class finishes its own cleanup.
        webView.onDestroy();
        super.onDestroy();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share closes any open ScreenShotActivity through appContext.
            appContext.finishActivity(ScreenShotActivity.class);
            if (urlStack != null && urlStack.size() > 0) {
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

}
