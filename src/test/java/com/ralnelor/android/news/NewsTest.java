package com.ralnelor.android.news;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralnelor.android.AppTest;
import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPNews;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.activity.NewsTools;
import com.ralnelor.android.util.CUrl;

import core.po.CoreDomain;

import java.lang.reflect.Field;

import org.junit.After;
import org.robolectric.Robolectric;

/** Helpers of the news tests: a signed-out start, replies' data, paged items, screens and rows. */
abstract class NewsTest extends AppTest {

    private static String pagedItem;

    /** Signs the reader out (server session and the app's flag), so later tests start signed out. */
    @After
    public void signOut() {
        if (CAppContext.isLogin) {
            call(CUrl.loginout);
        }
        CAppContext.isLogin = false;
    }

    /** The reply's data as an object. */
    static JSONObject data(String url, String... fields) {
        return JSON.parseObject(call(url, fields).getData());
    }

    /** How many rows the list's reply holds (none at its end). */
    static int size(String url, String... fields) {
        CoreDomain reply = call(url, fields);
        return reply.getResult() ? JSON.parseArray(reply.getData()).size() : 0;
    }

    /**
     * Twelve items published into the life class 24, the last of them with eleven comments (the
     * server pages by ten); made once per run. Returns that item's id.
     */
    static String pagedNews() {
        if (pagedItem == null) {
            signedInUser();
            String id = null;
            for (int i = 1; i <= 12; i++) {
                id = call(CUrl.saveWriteNews, "title", "亲子活动" + i, "content", "活动" + i, "tag_id", "24",
                        "photoIds", "").getData();
            }
            for (int i = 1; i <= 11; i++) {
                call(CUrl.saveWriteLifeNewsComment, "newsId", id, "content", "评论" + i);
            }
            pagedItem = id;
        }
        return pagedItem;
    }

    /** The screen started with the extras (name, value, ...) as its toActivity puts them. */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The item's detail as a row's tap opens it (NewsTools.openNewsDetail), once its reply is shown and its page has loaded. */
    static <T extends Activity> T openDetail(Class<T> cls, String type, String id, String url) {
        EXPNews item = new EXPNews();
        item.news_type = type;
        item.id = id;
        item.url = url;
        item.title = "title " + id;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsTools.openNewsDetail(host, item);
        T detail = next(host, cls);
        TextView zan = detail.findViewById(R.id.zan);
        assertTrue(await(() -> {
            waitFor(20);
            return zan.getText().length() > 0;
        }));
        pageLoaded(detail);
        return detail;
    }

    static String page(String id) {
        return server.url() + "page/news/" + id + ".htm";
    }

    /** The screen's listView once the load helper shows it with count rows. */
    static RecyclerView rows(Activity screen, int count) {
        assertTrue("rows " + count, await(() -> {
            RecyclerView rows = screen.findViewById(R.id.listView);
            return rows != null && rows.getAdapter().getItemCount() == count;
        }));
        return screen.findViewById(R.id.listView);
    }

    /** The list's row at position, created and bound as the RecyclerView would. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The shown TextView under root with exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** A tap on an xUtils @Event view, which drops taps within 300 ms of the last one: that time is cleared first. */
    static void tap(View view) throws Exception {
        Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        view.performClick();
    }
}
