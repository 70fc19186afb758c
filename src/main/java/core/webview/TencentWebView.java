/*
 * Extends the X5 web view with a thin horizontal progress bar, cookie copying from the xUtils
 * cookie store, and two JavaScript bridges: an inner object exposed as "dzuo" and the view itself
 * exposed as "App". The constructor installs an inner chrome client that drives the progress bar
 * and an inner web view client that routes navigations. "dzuo:" links start activities or post an
 * event, pages on the host of CUrl.Url load in place, and any other URL is handed to the system as
 * an ACTION_VIEW intent. Height reports from page scripts resize the view only while its layout
 * height is WRAP_CONTENT, and each draw asks the page to report its scroll size again.
 */
package core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.xutils.http.cookie.DbCookieStore;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralnelor.android.util.CUrl;
import com.zxg.common.R;

import core.activity.CoreActivity;
import core.activity.SeePhotoDialog;
import core.event.DZRefreshCarEvent;
import core.util.CommonUtil;
import core.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.net.HttpCookie;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义WebView
 *
 */
public class TencentWebView extends X5WebView {

    //视频播放全屏View
    private ViewGroup fullView;
    /**
     * 加载中View
     */
    private View loadingView;

    /**
     * Holds the client that drives the progress bar; setFullView replaces it with a fresh
     * instance.
     */
    private WebChromeClient webChromeClient;

    /**
     * Added as a child of this view; shown while load progress is below 100 and set GONE when
     * progress reaches 100 or the page finishes.
     */
    private ProgressBar progressbar;

    private int screenHeight;

    /**
     * Null unless the constructing context is an Activity; closeNative and refreshNative skip
     * their work when it is null.
     */
    private Activity activity;

    /**
     * Set to true whenever a link on this app's own server is loaded inside this view.
     */
    private boolean isOtherLink=false;

    /**
     * Told of each own-server URL that shouldOverrideUrlLoading loads in place; may be null.
     */
    OnOpenNewUrlListener onOpenNewUrlListener;

    /**
     * Receives progress and page-finished callbacks after the progress bar has been updated; may
     * be null.
     */
    OnProgressListener onProgressListener;

    public TencentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity)
            activity = ((Activity) context);

        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);//true表示标准全屏，false表示X5全屏
        data.putBoolean("supportLiteWnd", false);//false：关闭小窗；true：开启小窗
        data.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放，2：以全屏开始播放
        // Any exception from the X5 extension call is printed and ignored, so construction
        // continues without these video settings.
        try {
            getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        } catch(Exception e) {
            e.printStackTrace();
        }
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Four pixels tall and as wide as the view; a max of 100 matches the 0 to 100 progress
        // values the chrome client passes in.
        progressbar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 4, 0));
        progressbar.setMax(100);

        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);

        addView(progressbar);
        webChromeClient = new WebChromeClient();
        setWebChromeClient(webChromeClient);
        // 与js交互

        setWebViewClient(new InsideWebViewClient());
        // Page scripts reach BaseObject as window.dzuo and this view's annotated methods
        // (ClickImage, resize) as window.App; only @JavascriptInterface methods are callable from
        // script.
        this.addJavascriptInterface(new BaseObject(), "dzuo");
        this.addJavascriptInterface(this,"App");
    }

    public void setOnOpenNewUrlListener(OnOpenNewUrlListener onOpenNewUrlListener){
        this.onOpenNewUrlListener=onOpenNewUrlListener;
    }

    public void setCacheMode(int cacheModel) {
        this.getSettings().setCacheMode(cacheModel);
    }

    public interface OnOpenNewUrlListener{
        public abstract void onOpenNewUrl(String url);
    }

    /**
     * 是否本应用服务器的网页：http(s)，且主机与CUrl.Url的相同；只有这些网页在本View（带js接口）中打开
     */
    public static boolean isOwnPage(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && Uri.parse(CUrl.Url).getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * Bridge calls arrive off the UI thread, so the photo dialog is built and shown through
     * runOnUiThread with the whole image list and the given imageUrl.
     */
    @JavascriptInterface
    public void ClickImage(final String[] images,final String imageUrl){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SeePhotoDialog seePhotoDialog=new SeePhotoDialog(activity, Arrays.asList(images),imageUrl);
                seePhotoDialog.show();
            }
        });
    }
    /**
     * Converts a CSS pixel height to device pixels, e.g. 300 at density 2.0 gives 600, and sets
     * the width to the screen width. Once the height is set it is no longer WRAP_CONTENT, so later
     * calls change nothing.
     */
    @JavascriptInterface
    public void resize(final float height) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getLayoutParams().height==LayoutParams.WRAP_CONTENT) {
                    int h= (int) (height * getResources().getDisplayMetrics().density);
                    getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
                    getLayoutParams().height = h;
                    requestLayout();
                }
            }
        });
    }
    public void onStop(){
        stopLoading();
    }
    /**
     * Destroys the underlying web view; the view must not be used after this.
     */
    public void onDestroy(){
        destroy();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw, so the page keeps reporting its html scroll width and height to the
        // dzuo bridge, which is what drives getHtmlContentHeight's resizing.
        this.loadUrl("javascript:window.dzuo.getHtmlContentWidth(document.getElementsByTagName('html')[0].scrollWidth);");
        this.loadUrl("javascript:window.dzuo.getHtmlContentHeight(document.getElementsByTagName('html')[0].scrollHeight);");
    }
    /**
     * Copies every cookie from the xUtils DbCookieStore into the X5 cookie manager, each under its
     * own domain, before loading, so requests from the page carry the cookies the app's HTTP
     * client stored.
     */
    public void loadUrlNew(String url){
        List<HttpCookie> cookies= DbCookieStore.INSTANCE.getCookies();
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Clearing first means cookies that are gone from the xUtils store do not stay in the web
        // view.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        for (HttpCookie httpCookie : cookies) {
            cookieManager.setCookie(httpCookie.getDomain(), httpCookie.toString());
        }
        // Before Lollipop cookies are persisted through CookieSyncManager.sync; from Lollipop on,
        // CookieManager.flush does it.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
            CookieSyncManager.getInstance().sync();
        else
            CookieManager.getInstance().flush();
        loadUrl(url);
        MyLogger.d("tencentwebview",""+this.getUrl());
    }
    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Stores the full-screen container and loading view, then installs a new chrome client in
     * place of the one made by the constructor.
     */
    public void setFullView(ViewGroup fullView, View loadingView) {
        this.fullView = fullView;
        this.loadingView = loadingView;
        webChromeClient = new WebChromeClient();
        setWebChromeClient(webChromeClient);
    }

    /**
     * Uses INVISIBLE, which onProgressChanged does not undo because it re-shows the bar only from
     * GONE; the bar stays hidden until a load reaches 100 and sets it GONE, after which the next
     * load shows it again.
     */
    public void hideProgressbar() {
        if (progressbar!=null)
            progressbar.setVisibility(INVISIBLE);
    }

    /**
     * 与js交互时用到的方法，在js里直接调用的
     */
    public class BaseObject{

        public BaseObject() {
        }

        /**
         * 关闭WebView
         */
        @JavascriptInterface
        public void closeNative() {
            // The call arrives on a bridge thread, so finishing the activity is posted to the main
            // looper with a one-second delay.
            if (activity != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 1000);

            }
        }

        /**
         * 刷新页面
         */
        @JavascriptInterface
        public void refreshNative() {
            // Runs only when the host is a CoreActivity; its initData is called on the main thread
            // half a second later.
            if (activity != null && CoreActivity.class.isAssignableFrom(activity.getClass())) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((CoreActivity)activity).initData();
                    }
                }, 500);

            }
        }

        @JavascriptInterface
        public void getHtmlContentWidth(String value) {
            if (value != null) {
                Integer.parseInt(value);
            }
        }

        @JavascriptInterface
        public void getHtmlContentHeight(final String value) {
            if (value != null) {
                // js接口在其自己的线程上调用：读写WebView与布局参数都放到UI线程
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Like resize, this applies only while the height is WRAP_CONTENT; after
                        // the first successful call the fixed height stops later updates.
                        if (getLayoutParams().height==LayoutParams.WRAP_CONTENT) {
                            // Uses the larger of the reported height (converted by
                            // CommonUtil.null2Int) and the view's own content height, both scaled
                            // by getScale(); e.g. at scale 2.0 a reported 800 gives 1600 and a
                            // content height of 850 gives 1700, so 1700 is used.
                            int webviewContentHeight = (int) (CommonUtil.null2Int(value) * getScale());
                            int contentHeight = (int) (getContentHeight() * getScale());
                            if (webviewContentHeight < contentHeight) {
                                webviewContentHeight = contentHeight;
                            }
                            getLayoutParams().height = webviewContentHeight;
                            requestLayout();
                        }
                    }
                });
            }
        }

    }

    /**
     * Every path returns true, so the web view never navigates by itself: each URL is loaded
     * explicitly, opened as an activity or handed to another app.
     */
    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Uri.parse(url).getScheme();
                Class<?> targetClass = null;
                // For dzuo:<name> links the host names an action; most map to an activity class
                // looked up by name, which receives the whole URL as intent data, and
                // dz_refreshCar posts DZRefreshCarEvent(1) on EventBus.
                if (url.startsWith("dzuo:")) {
                    try {
                        Uri uri = Uri.parse(url);
                        // Appending "" turns a missing host into the string "null", which matches
                        // no case, instead of switching on null.
                        String method = uri.getHost() + "";
                        switch (method) {
                            case "toLogin":
                                targetClass = Class.forName("com.rongyi.store.activity.StoreSignInOrUpActivity");
                                break;
                            case "toPay":
                                targetClass = Class.forName("com.rongyi.store.activity.PayOrderActivity");
                                break;
                            case "toMap":
                                targetClass = Class.forName("com.rongyi.store.activity.CShowMapActivity");
                                break;
                            case "dz_refreshCar":
                                EventBus.getDefault().post(new DZRefreshCarEvent(1));
                                break;
                            case "toMyOrder":
                                targetClass = Class.forName("com.rongyi.store.activity.MyOrderStatusListActivity");
                                break;
                            case "toWaimai":
                                targetClass = Class.forName("com.rongyi.store.activity.WaimaiDetailWebActivity");
                                break;
                            case "toJfzfok_tg":
                                targetClass = Class.forName("com.rongyi.store.activity.TuanOrderListActivity");
                                break;
                            case "toJfzfok_wm":
                                targetClass = Class.forName("com.rongyi.store.activity.WaimaiOrderListActivity");
                                break;
                        }
                        Intent intent = new Intent(getContext(), targetClass);
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                // Own-server pages load in this view and are reported to the listener; other URLs
                // go to whichever app handles ACTION_VIEW.
                if (isOwnPage(url)){
                    isOtherLink=true;
                    view.loadUrl(url);
                    if (onOpenNewUrlListener!=null)
                    onOpenNewUrlListener.onOpenNewUrl(url);
                    return true;
                }else {

                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(in);
                    return true;
                }
            } catch (Exception ex) {
            }
                // A failure such as no app handling ACTION_VIEW leaves the URL unloaded but still
                // reported as handled.
                return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar even if progress never reported 100, then informs the listener.
            progressbar.setVisibility(GONE);
            if (onProgressListener!=null)
                onProgressListener.onPageFinished(view,url);
            super.onPageFinished(view,url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpAuthHandler, String host, String realm)
        {

            httpAuthHandler.useHttpAuthUsernamePassword();//呼叫之后,密碼验证成功与否皆会自动重新整理页面

        }
    }

    /**
     * Public so that setFullView can create new instances; each progress change updates the bar
     * first, then the listener, then X5ChromeClient.
     */
    public class WebChromeClient extends X5ChromeClient {
        public WebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is set GONE; a lower value shows it again only if it was GONE and
            // sets its level, e.g. 40 fills 40 percent since the max is 100.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            if (onProgressListener!=null)
                onProgressListener.onProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

    }

    public interface OnProgressListener {
        public abstract void onPageFinished(WebView view, String url);
        public abstract void onProgressChanged(WebView view, int newProgress);
    }
}
