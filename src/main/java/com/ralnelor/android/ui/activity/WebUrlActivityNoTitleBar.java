/*
 * Variant of the web page screen whose header sits over a scrolling page and appears only while
 * the BorderScrollView is at its top. It loads the top of a URL stack built from the launch
 * extras, and the header text follows each finished page's own title when that title is non-empty.
 * Back navigation, LoginEvent handling and the landscape Back rule work as in WebUrlActivity, but
 * there is no deep-link path and no close icon to keep in sync.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralnelor.android.R;
import com.ralnelor.android.event.LoginEvent;
import com.ralnelor.android.ui.CBaseActivity;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import core.util.StatusBarUtil;
import core.view.BorderScrollView;
import core.webview.TencentWebView;

import java.util.Stack;

public class WebUrlActivityNoTitleBar extends CBaseActivity {
    @ViewInject(R.id.webview)
    private TencentWebView webView;

    @ViewInject(R.id.myScrollView)
    BorderScrollView myScrollView;
    @ViewInject(R.id.head_lay)
    View head_lay;

    private String title;
    private String isShowTitle;
    private String[] urls;
    private Stack<String> urlStack = new Stack<>();

    public static void toActivity(Context context, String title, String urls[], String isShowTitle) {
        Intent intent = new Intent(context, WebUrlActivityNoTitleBar.class);
        intent.putExtra("title", title);
        intent.putExtra("url", urls);
        intent.putExtra("isShowTitle", isShowTitle);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(context, 0, head_lay);
    }

    @Override
    protected int getContentView() {
        return R.layout.web_notitlebar_activity;
    }

    @Override
    protected void setView() {
        initEventBus();
        // All three values come only from the extras set by toActivity; there is no deep-link
        // handling here.
        title = getIntent().getExtras().getString("title");
        urls = getIntent().getExtras().getStringArray("url");
        isShowTitle = getIntent().getExtras().getString("isShowTitle");
        setHeadText(title);
        if (isShowTitle != null && isShowTitle.equals("false")) {
            head_title.setVisibility(View.INVISIBLE);
        } else
            head_title.setVisibility(View.VISIBLE);
        head_operate.setVisibility(View.GONE);

        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlStack.size() > 1) {
                    urlStack.pop();
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });

        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        int len = urls.length;
        // Same order as WebUrlActivity: the last URL ends on top and is loaded first.
        for (int i = 0; i < len; i++) {
            urlStack.add(urls[i]);
        }
        webView.setOnOpenNewUrlListener(new TencentWebView.OnOpenNewUrlListener() {
            @Override
            public void onOpenNewUrl(String url) {
                // Pages the view reports as newly opened are pushed, so the back arrow and Back
                // key can step back through them.
                urlStack.add(url);
            }
        });

        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A non-empty page title replaces the header text; an empty or null title keeps
                // the one taken from the extras.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    head_title.setText(title);
                }
            }
        });

        myScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
            @Override
            public void onTop() {
                // Reaching the top shows the header again; onBottom leaves it unchanged.
                head_lay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBottom() {
            }

            @Override
            public void onScroll(int scrollY) {
                // Any scroll hides the header, and INVISIBLE keeps its layout space, so the page
                // does not shift.
                head_lay.setVisibility(View.INVISIBLE);
            }


        });


    }

    @Override
    public void initData() {
        // Expects at least one URL; peek on an empty Stack throws EmptyStackException.
        webView.loadUrlNew(urlStack.peek());
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        Log.d(getClass().getSimpleName(), msg);

        // Every code except 3 reloads the first URL pushed; 3 closes the page.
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

        // Reloads the new top with loadUrlNew and consumes the key; with one entry left, normal
        // Back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && urlStack.size() > 1) {
            urlStack.pop();
            webView.loadUrlNew(urlStack.peek());
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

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
        // In landscape, Back restores portrait and drops fullscreen instead of closing the
        // activity.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        // The web view is stopped before the base class runs its own onStop.
        webView.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }
}
