/*
 * Hosts a TencentWebView that shows a goods detail page. The constructor inflates the layout and,
 * outside the layout editor, injects the web view and sets the default cache mode. loadUrl passes
 * the address to loadUrlNew.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.ralnelor.android.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.loadview.LoadViewHelper;

import core.webview.TencentWebView;

import java.text.SimpleDateFormat;

public class GoodsDetailWebView extends LinearLayout {

    @ViewInject(R.id.webview)
    TencentWebView webview;

    SimpleDateFormat formate = new SimpleDateFormat("yyyy年MM月");
    protected LoadViewHelper helper;

    public GoodsDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.goodsdetail_web_view, this);
        // In the layout editor webview stays null, so calling loadUrl there would fail.
        if (!isInEditMode()) {
            x.view().inject(this);
            webview.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    public void loadUrl(String url) {
        webview.loadUrlNew(url);
    }
}
