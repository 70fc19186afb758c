package com.ralnelor.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.CityNewsListAdapter;
import com.ralnelor.android.adapter.LifeNewsListAdapter;
import com.ralnelor.android.ui.activity.CityNewsListActivity;
import com.ralnelor.android.ui.activity.DiscountsNewsListActivity;
import com.ralnelor.android.ui.activity.LifeNewsClassListActivity;
import com.ralnelor.android.ui.activity.LifeNewsDetailsActivity;
import com.ralnelor.android.ui.activity.LifeNewsListActivity;
import com.ralnelor.android.util.CUrl;

import com.tencent.smtt.sdk.WebView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A class's news list, the life sub-classes and "not interested". */
public class NewsListTest extends NewsTest {

    @Test
    public void classListPagesRefreshesEndsAndOpensTheDetail() {
        pagedNews();
        signedInUser();
        int total = 10 + size(CUrl.getLifeNewsList, "classId", "24", "currentPage", "2");
        LifeNewsListActivity list = open(LifeNewsListActivity.class, "classId", "24", "className", "亲子");
        RecyclerView rows = rows(list, 10);
        BGARefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        list.onBGARefreshLayoutBeginLoadingMore(refresh);
        assertTrue(await(() -> rows.getAdapter().getItemCount() == total));
        list.onBGARefreshLayoutBeginLoadingMore(refresh);
        settle();
        assertFalse(list.onBGARefreshLayoutBeginLoadingMore(refresh));
        settle();
        assertEquals(total, rows.getAdapter().getItemCount());
        list.onBGARefreshLayoutBeginRefreshing(refresh);
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 10));

        String id = ((LifeNewsListAdapter) rows.getAdapter()).getItem(3).id;
        row(rows, 3).performClick();
        LifeNewsDetailsActivity detail = next(list, LifeNewsDetailsActivity.class);
        settle();
        pageLoaded(detail);
        assertEquals(page(id), ((WebView) detail.findViewById(R.id.webview)).getUrl());

        DiscountsNewsListActivity none = open(DiscountsNewsListActivity.class, "classId", "32", "className", "优惠商城");
        assertTrue(await(() -> find(none, "暂无数据") != null));
    }

    /** Page 1's extral carries the class's top items, shown as the banner row above the items. */
    @Test
    public void classListShowsTheTopItemsAsItsBanner() {
        signedInUser();
        int items = size(CUrl.getCityNewsList, "classId", "11", "currentPage", "1");
        CityNewsListActivity list = open(CityNewsListActivity.class, "classId", "11", "className", "本地要闻");
        RecyclerView rows = rows(list, items + 1);
        assertEquals(0, rows.getAdapter().getItemViewType(0));
        assertNotNull(row(rows, 0));
    }

    @Test
    public void lifeSubClassesPageAndOpenTheChildList() {
        LifeNewsClassListActivity grid = open(LifeNewsClassListActivity.class, "classId", "21", "className", "美食");
        RecyclerView rows = rows(grid, 2);
        BGARefreshLayout refresh = grid.findViewById(R.id.refreshLayout);
        grid.onBGARefreshLayoutBeginLoadingMore(refresh);
        settle();
        assertFalse(grid.onBGARefreshLayoutBeginLoadingMore(refresh));
        settle();
        assertEquals(2, rows.getAdapter().getItemCount());

        row(rows, 0).performClick();
        LifeNewsListActivity child = next(grid, LifeNewsListActivity.class);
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
        while (!"103".equals(((CityNewsListAdapter) rows.getAdapter()).getItem(at - 1).id)) {
            at++;
        }
        row(rows, at).findViewById(R.id.img_notlike).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup tags = dialog.findViewById(R.id.hobby_contain);
        assertEquals(1, tags.getChildCount());
        assertEquals("房产", ((CheckBox) tags.getChildAt(0)).getText().toString());

        tap(dialog.findViewById(R.id.submmit_btn));
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((CheckBox) tags.getChildAt(0)).setChecked(true);
        tap(dialog.findViewById(R.id.submmit_btn));
        assertFalse(dialog.isShowing());
        assertTrue(await(() -> rows.getAdapter().getItemCount() == items));
        assertFalse(call(CUrl.getCityNewsList, "classId", "11", "currentPage", "1").getData().contains("\"103\""));
    }
}
