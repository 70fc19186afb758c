/*
 * A WebView subclass that shows a thin horizontal progress bar along its top edge, decides where
 * clicked links open, plays in-page video through a video-capable chrome client, and exposes a
 * script bridge to the page. The constructor builds the bar and installs the chrome client, the
 * link-routing view client and the bridge object, and setFullView later swaps in a chrome client
 * that has a full-screen container. Load progress goes from the chrome client to the bar and then
 * to an optional listener. The bridge methods post delayed work to the main thread that finishes
 * or reloads the hosting Activity, which is kept only when the constructing Context is an
 * Activity.
 */
package core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.zxg.common.R;

import core.activity.CoreActivity;

/**
 * 描述:带有进度条的WebView
 */
public class ProgressWebView1 extends VideoEnabledWebView {

    /**
     * Optional; while null, progress changes only update the bar.
     */
    OnProgressListener onProgressListener;
    private VideoEnabledWebChromeClient webChromeClient;
    private ProgressBar progressbar;
    private int screenHeight;
    /**
     * Becomes true once the view client's fallback branch loads a link inside this view.
     */
    private boolean isOtherLink = false;//是否是other链接
    private ViewGroup fullView; //视频布局文件
    private View loadingView;
    /**
     * Stays null when the view is built with a non-Activity Context, and then both bridge methods
     * do nothing.
     */
    private Activity activity; //Activity

    public ProgressWebView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 3 pixels tall, placed at (0,0), so the bar sits over the top edge of the
        // page.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Drawable drawable = context.getResources().getDrawable(R.color.darkgreen);
        progressbar.setProgressDrawable(drawable);
        addView(progressbar);
        // The loadingView field is still null at this point, so this first client has no loading
        // view and no full-screen container until setFullView replaces it.
        webChromeClient = new WebChromeClient(context, this, loadingView, null);
        setWebChromeClient(webChromeClient);
        setWebViewClient(new InsideWebViewClient());
        // Pages reach this object as window.nativeBridge, and can call only its methods marked
        // @JavascriptInterface.
        addJavascriptInterface(new BaseObject(), "nativeBridge");
    }

    /**
     * 设置缓存机制
     */
    public void setCacheMode(int cacheModel) {
        this.getSettings().setCacheMode(cacheModel);
    }

    /**
     * 停止加载
     */
    public void onStop() {
        this.stopLoading();
    }

    /**
     * 销毁操作
     */
    public void onDestroy() {
        this.destroy();
    }

    /**
     * 加载url
     */
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * 判断是否能回退
     */
    public boolean canGoBack() {
        return super.canGoBack();
    }

    /**
     * 回退
     */
    public void goBack() {
        super.goBack();
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * 在WebView内播放H5视频
     *
     * @param fullView    视频的样式，你最好指定一下这个的背景设置成黑色
     * @param loadingView 视频加载时候的样式
     */
    public void setFullView(ViewGroup fullView, View loadingView) {
        this.fullView = fullView;
        this.loadingView = loadingView;
        // Replaces the constructor's client, so later progress and video callbacks go to this new
        // instance.
        webChromeClient = new WebChromeClient(getContext(), this, loadingView, fullView);
        setWebChromeClient(webChromeClient);
    }

    /**
     * Called on every progress change, after the bar has been updated.
     */
    public interface OnProgressListener {
        void onProgressChanged(WebView webView, int progress);
    }

    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The scheme may be null for a URL without one; putting the literal first in the
            // comparisons below keeps that null from failing.
            String scheme = Uri.parse(url).getScheme();
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            } else if (url.startsWith("easyapp:")) {
                try {
                    Class<?> cls = null;
                    String host = Uri.parse(url).getHost();
                    if (host != null) {
                        switch (host) {
                            case "toLogin":
                                cls = Class.forName("com.rongyi.ui.activity.CSignInOrUpActivity");
                                break;
                            case "toPay":
                                cls = Class.forName("com.rongyi.ui.activity.PayOrderActivity");
                                break;
                            case "toMap":
                                cls = Class.forName("com.rongyi.ui.activity.CShowMapActivity");
                                break;
                        }
                    }
                    // 未知的host不跳转
                    if (cls != null) {
                        Intent intent = new Intent(getContext(), cls);
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    // If the class cannot be loaded, the error is logged, no screen opens, and the
                    // URL still counts as handled.
                    e.printStackTrace();
                }
            } else if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && !TencentWebView.isOwnPage(url)) {
                // A web page outside the app's server opens in the browser, away from the script bridge.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                isOtherLink = true;
                // Every other URL, the app's own pages among them, loads inside this same view.
                view.loadUrl(url);
            }
            // Every branch returns true, so the WebView never loads the URL on its own; any
            // in-view load goes through the loadUrl call above.
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }
    }

    public class WebChromeClient extends VideoEnabledWebChromeClient {
        public WebChromeClient(Context context, VideoEnabledWebView webView, View loadingView, ViewGroup fullView) {
            super(context, webView, loadingView, fullView);

        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // When progress reaches 100 the bar is hidden, and any lower value shows it again, so
            // a new load after a finished one brings the bar back (100 hides it, then 10 shows it
            // at 10).
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            if (null != onProgressListener) {
                onProgressListener.onProgressChanged(webView, newProgress);
            }
            // The base client runs after the bar and the listener, which keeps its video handling
            // in place.
            super.onProgressChanged(webView, newProgress);
        }
    }

    /**
     * JavaScript交互对象预置
     */
    public class BaseObject {
        @JavascriptInterface
        public void closeNative() {
            if (activity != null) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 1000);
            }
        }

        @JavascriptInterface
        public void refreshNative() {
            // This runs only when the host is a CoreActivity or a subclass of it, and then
            // initData runs on the main thread after 500 ms.
            if (activity != null && CoreActivity.class.isAssignableFrom(activity.getClass())) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((CoreActivity) activity).initData();
                    }
                }, 500);
            }
        }

    }

}
