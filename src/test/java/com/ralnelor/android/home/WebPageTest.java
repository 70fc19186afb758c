/*
 * Checks the two web page screens built on the X5 TencentWebView, whose underlying system WebView
 * is driven through Robolectric's ShadowWebView. Links are simulated by calling the view's
 * WebViewClient directly, and history is filled by hand because the shadow renders nothing. The
 * close button appears only while there is history to go back to. Links to other sites go to the
 * browser, and a deep link is honoured only for the app's own server. fetch reads each page
 * straight from the test server to confirm what would have been shown.
 */
package com.ralnelor.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnelor.android.AppTest;
import com.ralnelor.android.R;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.ui.activity.WebUrlActivity;
import com.ralnelor.android.ui.activity.WebUrlActivityNoTitleBar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import core.webview.TencentWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The web page screens: title, the address the server serves, back and close. */
public class WebPageTest extends AppTest {

    @Test
    public void webPageShowsTitleLoadsTheAddressAndBackAndCloseWork() throws IOException {
        String page = server.url() + "page/activity.htm";
        String link = server.url() + "page/news/101.htm";
        // A plain activity acts as the launcher so that the intent WebUrlActivity starts can be
        // read from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebUrlActivity.toActivity(from, "周末亲子好去处", new String[]{page}, "true");
        WebUrlActivity web = next(from, WebUrlActivity.class);
        TextView title = web.findViewById(R.id.head_title);
        View close = web.findViewById(R.id.close_img);
        assertEquals("周末亲子好去处", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        ShadowWebView engine = engine(web);
        // The screen has loaded the only address in the array it was given.
        assertEquals(page, engine.getLastLoadedUrl());
        // The shadow does not load pages, so the page is fetched directly to prove the server
        // serves the expected content at that address.
        assertTrue(fetch(page).contains("<title>本地头条</title>"));
        // With a single page and no history, close stays hidden.
        assertEquals(View.GONE, close.getVisibility());

        // the engine shows the page, then a link followed in it; back returns, close leaves
        engine.pushEntryToHistory(page);
        // Calling the client directly stands in for the user following a link; the client loads it
        // in the same view.
        engine.getWebViewClient().shouldOverrideUrlLoading((WebView) engineView(web), link);
        assertEquals(link, engine.getLastLoadedUrl());
        engine.pushEntryToHistory(link);
        // Close shows once there are two history entries.
        assertEquals(View.VISIBLE, close.getVisibility());
        web.findViewById(R.id.head_goback).performClick();
        // Back in the title bar steps back in history once instead of finishing the screen, and
        // close hides again.
        assertEquals(1, engine.getGoBackInvocations());
        assertEquals(View.GONE, close.getVisibility());
        assertFalse(web.isFinishing());
        engine.getWebViewClient().shouldOverrideUrlLoading((WebView) engineView(web), link);
        // onKeyDown returning true means the Back key was consumed, and the view goes back to the
        // first page instead of finishing.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(page, engine.getLastLoadedUrl());
        assertFalse(web.isFinishing());
        engine.getWebViewClient().shouldOverrideUrlLoading((WebView) engineView(web), link);
        // Close finishes the screen even while there is history to go back to.
        close.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageWithoutTitleBarTakesThePageTitleAndBackLeaves() throws IOException {
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // The detail screen must load before the button that opens the web page is tapped.
        settle();
        goods.findViewById(R.id.kefu_lay).performClick();
        WebUrlActivityNoTitleBar web = next(goods, WebUrlActivityNoTitleBar.class);
        TextView title = web.findViewById(R.id.head_title);
        // The screen without a title bar keeps its title invisible until a page has finished
        // loading.
        assertEquals(View.INVISIBLE, title.getVisibility());
        String page = server.url() + "page/service.htm";
        ShadowWebView engine = engine(web);
        assertEquals(page, engine.getLastLoadedUrl());
        assertTrue(fetch(page).contains("<title>联系客服</title>"));

        // When the page finishes loading, the client copies the view's title into the title text.
        engine.getWebViewClient().onPageFinished((WebView) engineView(web), page);
        assertEquals(((TencentWebView) web.findViewById(R.id.webview)).getTitle(), title.getText().toString());
        web.findViewById(R.id.head_goback).performClick();
        // Back with no history finishes this screen.
        assertTrue(web.isFinishing());
    }

    @Test
    public void onlyTheAppsOwnPagesOpenInItsWebView() {
        String page = server.url() + "page/activity.htm";
        String outside = "https://www.example.com/news.htm";
        // a link on a page to another site goes to the browser; the view stays on the page
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebUrlActivity.toActivity(from, "周末亲子好去处", new String[]{page}, "true");
        WebUrlActivity web = next(from, WebUrlActivity.class);
        engine(web).getWebViewClient().shouldOverrideUrlLoading((WebView) engineView(web), outside);
        // The view stays on its own page and nothing is added to its history, so close stays
        // hidden.
        assertEquals(page, engine(web).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
        assertEquals(View.GONE, web.findViewById(R.id.close_img).getVisibility());

        // the app's link from outside shows the app's own page, and no other
        WebUrlActivity own = Robolectric.buildActivity(WebUrlActivity.class, link(page)).setup().get();
        assertEquals(page, engine(own).getLastLoadedUrl());
        WebUrlActivity other = Robolectric.buildActivity(WebUrlActivity.class, link(outside)).setup().get();
        // A deep link to another site finishes the screen before anything is loaded, so the last
        // loaded URL is null.
        assertTrue(other.isFinishing());
        assertNull(engine(other).getLastLoadedUrl());
    }

    private static Intent link(String url) {
        // Encoding the address escapes its ':', '/' and '?', so it survives as a single url query
        // value.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("dangjianapp://towebview?title=t&url=" + Uri.encode(url)));
    }

    /** The system WebView that the X5 view runs on here. */
    private static View engineView(Activity web) {
        return ((TencentWebView) web.findViewById(R.id.webview)).getView();
    }

    /**
     * shadowOf on the system WebView gives the shadow that records loads, history and goBack
     * calls.
     */
    private static ShadowWebView engine(Activity web) {
        return shadowOf((WebView) engineView(web));
    }

    private static String fetch(String url) throws IOException {
        // try-with-resources closes the stream; the bytes are decoded as UTF-8 so the Chinese
        // titles compare correctly.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
