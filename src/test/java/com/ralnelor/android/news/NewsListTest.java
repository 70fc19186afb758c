/*
 * Checks the news list screens against server replies: paging with load-more and refresh, a list's
 * end, an empty class, the banner row, life sub-classes and the "not interested" dialog. Screens
 * are opened with open and their rows awaited with rows. The BGARefreshLayout load-more and
 * refresh callbacks are called directly on the screen, not through gestures. pagedNews publishes
 * items into life class 24 so that a page 2 exists, and server.failNext makes the next reply of
 * one endpoint a refusal. The last test binds three adapters directly with built entities.
 */
package com.ralnelor.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.CityNewsListAdapter;
import com.ralnelor.android.adapter.DiscountsNewsListAdapter;
import com.ralnelor.android.adapter.LearningNewsListAdapter;
import com.ralnelor.android.adapter.LifeNewsListAdapter;
import com.ralnelor.android.entity.EXPDiscountsNews;
import com.ralnelor.android.entity.EXPLearningNews;
import com.ralnelor.android.entity.EXPLifeNews;
import com.ralnelor.android.entity.EXPNews;
import com.ralnelor.android.entity.EXPNewsTag;
import com.ralnelor.android.ui.activity.CityNewsListActivity;
import com.ralnelor.android.ui.activity.DiscountsNewsListActivity;
import com.ralnelor.android.ui.activity.LearningNewsListActivity;
import com.ralnelor.android.ui.activity.LifeNewsClassListActivity;
import com.ralnelor.android.ui.activity.LifeNewsDetailsActivity;
import com.ralnelor.android.ui.activity.LifeNewsListActivity;
import com.ralnelor.android.util.CUrl;

import com.tencent.smtt.sdk.WebView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout.BGARefreshLayoutDelegate;
import core.adapter.ArrayWapperRecycleAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A class's news list, the life sub-classes and "not interested". */
public class NewsListTest extends NewsTest {

    @Test
    public void classListPagesRefreshesEndsAndOpensTheDetail() {
        pagedNews();
        signedInUser();
        // Page 1 holds ten rows, and page 2 holds what the server sends for it. size returns 0 if
        // page 2 is refused.
        int total = 10 + size(CUrl.getLifeNewsList, "classId", "24", "currentPage", "2");
        LifeNewsListActivity list = open(LifeNewsListActivity.class, "classId", "24", "className", "亲子");
        RecyclerView rows = rows(list, 10);
        BGARefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // The first load-more appends page 2.
        list.onBGARefreshLayoutBeginLoadingMore(refresh);
        assertTrue(await(() -> rows.getAdapter().getItemCount() == total));
        list.onBGARefreshLayoutBeginLoadingMore(refresh);
        settle();
        // After the last page, load-more returns false and adds no rows.
        assertFalse(list.onBGARefreshLayoutBeginLoadingMore(refresh));
        settle();
        assertEquals(total, rows.getAdapter().getItemCount());
        list.onBGARefreshLayoutBeginRefreshing(refresh);
        // A refresh starts again from page 1, so only its ten rows remain.
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 10));

        // The id is read from the adapter before the tap, so the detail's address can be checked
        // against page(id).
        String id = ((LifeNewsListAdapter) rows.getAdapter()).getItem(3).id;
        row(rows, 3).performClick();
        LifeNewsDetailsActivity detail = next(list, LifeNewsDetailsActivity.class);
        settle();
        pageLoaded(detail);
        assertEquals(page(id), ((WebView) detail.findViewById(R.id.webview)).getUrl());

        DiscountsNewsListActivity none = open(DiscountsNewsListActivity.class, "classId", "32", "className", "优惠商城");
        // Discounts class 32 has no items, so its screen must show the empty text.
        assertTrue(await(() -> find(none, "暂无数据") != null));
    }

    /** A load-more that the server refuses says why and leaves its page to be asked for again. */
    @Test
    public void aRefusedLoadMoreSaysWhyAndAsksForTheSamePageAgain() {
        pagedNews();
        // the screen, its class, its list's endpoint and its rows on page 1 (the learning class has a banner)
        Object[][] lists = {{LifeNewsListActivity.class, "24", "life_news/getLifeNewsList", 10},
                {LearningNewsListActivity.class, "1", "learning_news/getLearningNewsList", 11}};
        for (Object[] l : lists) {
            String classId = (String) l[1], api = (String) l[2];
            int first = (int) l[3];
            // The same endpoint path as the one given to failNext, asked directly for its page-2
            // row count.
            int total = first + size(server.url() + api + ".htm", "classId", classId, "currentPage", "2");
            Activity list = open((Class<? extends Activity>) l[0], "classId", classId, "className", "列表");
            RecyclerView rows = rows(list, first);
            BGARefreshLayout refresh = list.findViewById(R.id.refreshLayout);
            // The toast is reset so that only a toast from this refusal can match.
            ShadowToast.reset();
            server.failNext(api, "服务器繁忙");
            ((BGARefreshLayoutDelegate) list).onBGARefreshLayoutBeginLoadingMore(refresh);
            // The refused load-more shows the server's message as a toast.
            assertTrue(await(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast())));
            ((BGARefreshLayoutDelegate) list).onBGARefreshLayoutBeginLoadingMore(refresh);
            // The next load-more must fetch page 2 again: the count reaches first + the page-2
            // size, so no page was skipped.
            assertTrue(await(() -> rows.getAdapter().getItemCount() == total));
        }
    }

    /** Page 1's extral carries the class's top items, shown as the banner row above the items. */
    @Test
    public void classListShowsTheTopItemsAsItsBanner() {
        signedInUser();
        int items = size(CUrl.getCityNewsList, "classId", "11", "currentPage", "1");
        CityNewsListActivity list = open(CityNewsListActivity.class, "classId", "11", "className", "本地要闻");
        // One row more than the reply's items, for the banner.
        RecyclerView rows = rows(list, items + 1);
        // The banner takes position 0 with view type 0, and the items follow it.
        assertEquals(0, rows.getAdapter().getItemViewType(0));
        assertNotNull(row(rows, 0));
    }

    @Test
    public void lifeSubClassesPageAndOpenTheChildList() {
        LifeNewsClassListActivity grid = open(LifeNewsClassListActivity.class, "classId", "21", "className", "美食");
        // Class 21 has two sub-classes, and they fit on one page.
        RecyclerView rows = rows(grid, 2);
        BGARefreshLayout refresh = grid.findViewById(R.id.refreshLayout);
        grid.onBGARefreshLayoutBeginLoadingMore(refresh);
        settle();
        // Load-more is refused after the one page, and the count stays 2.
        assertFalse(grid.onBGARefreshLayoutBeginLoadingMore(refresh));
        settle();
        assertEquals(2, rows.getAdapter().getItemCount());

        row(rows, 0).performClick();
        LifeNewsListActivity child = next(grid, LifeNewsListActivity.class);
        // The first sub-class opens its own list with its id and its name as the title.
        assertEquals("22", child.getIntent().getStringExtra("classId"));
        assertEquals("小吃", ((TextView) child.findViewById(R.id.head_title)).getText().toString());
    }

    @Test
    public void notInterestedSendsTheCheckedTagsAndRemovesTheRow() throws Exception {
        signedInUser();
        int items = size(CUrl.getCityNewsList, "classId", "11", "currentPage", "1");
        CityNewsListActivity list = open(CityNewsListActivity.class, "classId", "11", "className", "本地要闻");
        RecyclerView rows = rows(list, items + 1);
        int at = 1;
        // Row positions are one ahead of adapter items because of the banner. If 103 is item 2,
        // its row is position 3.
        while (!"103".equals(((CityNewsListAdapter) rows.getAdapter()).getItem(at - 1).id)) {
            at++;
        }
        row(rows, at).findViewById(R.id.img_notlike).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup tags = dialog.findViewById(R.id.hobby_contain);
        // Item 103 carries one tag, which the dialog offers as a check box.
        assertEquals(1, tags.getChildCount());
        assertEquals("房产", ((CheckBox) tags.getChildAt(0)).getText().toString());

        tap(dialog.findViewById(R.id.submmit_btn));
        // Submitting with nothing checked is refused, and the dialog stays open.
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((CheckBox) tags.getChildAt(0)).setChecked(true);
        tap(dialog.findViewById(R.id.submmit_btn));
        assertFalse(dialog.isShowing());
        // Once accepted, the dialog closes and the row goes: the count drops from items + 1 to
        // items.
        assertTrue(await(() -> rows.getAdapter().getItemCount() == items));
        // The server no longer lists item 103 in this class.
        assertFalse(call(CUrl.getCityNewsList, "classId", "11", "currentPage", "1").getData().contains("\"103\""));
    }

    /** A row that showed an item without tags offers "not interested" again once it shows one with tags. */
    @Test
    public void aReusedRowOffersNotInterestedForAnItemWithTags() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // The adapters are made without a server, with a null second argument and false.
        ArrayWapperRecycleAdapter[] adapters = {new DiscountsNewsListAdapter(host, null, false),
                new LearningNewsListAdapter(host, null, false), new LifeNewsListAdapter(host, null, false)};
        Class<?>[] kinds = {EXPDiscountsNews.class, EXPLearningNews.class, EXPLifeNews.class};
        for (String layout : new String[]{"单图居左", "单图居右", "单图横向", "多图横向", "无图"}) {
            for (int i = 0; i < adapters.length; i++) {
                EXPNews plain = (EXPNews) kinds[i].getDeclaredConstructor().newInstance();
                EXPNews tagged = (EXPNews) kinds[i].getDeclaredConstructor().newInstance();
                // Both items share a layout, so one holder created for the first can be bound
                // again to the second.
                plain.layoutType = tagged.layoutType = layout;
                // Only the second item has a tag.
                tagged.newsTags.add(new EXPNewsTag());
                adapters[i].clear();
                adapters[i].addAll(Arrays.asList(plain, tagged));
                RecyclerView.ViewHolder holder = adapters[i].createViewHolder(list, adapters[i].getItemViewType(0));
                adapters[i].bindViewHolder(holder, 0);
                // The item without tags hides the "not interested" icon.
                assertEquals(View.GONE, holder.itemView.findViewById(R.id.img_notlike).getVisibility());
                // Rebinding the same holder to the tagged item must show the icon again, not keep
                // it hidden.
                adapters[i].bindViewHolder(holder, 1);
                assertEquals(layout + " " + kinds[i].getSimpleName(), View.VISIBLE,
                        holder.itemView.findViewById(R.id.img_notlike).getVisibility());
            }
        }
    }
}
