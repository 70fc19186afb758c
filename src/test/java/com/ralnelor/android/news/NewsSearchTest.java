/*
 * Covers the news search screen: each main tab's search box and write button, hot words, the
 * SearchRecord history, results of the tab's kind, paging of results, and the goods search of the
 * discounts tab. Most tests open NewsSearchListActivity with a type extra, type into search_edit
 * and click tv_search, then await the rows or the empty text. For load-more, the results fragment
 * is looked up among the activity's fragments so its refresh callback can be called directly.
 */
package com.ralnelor.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GoodsListAdapter;
import com.ralnelor.android.adapter.NewsListAdapter;
import com.ralnelor.android.table.SearchRecord;
import com.ralnelor.android.ui.activity.CityNewsDetailsActivity;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.NewsSearchListActivity;
import com.ralnelor.android.ui.activity.WriteNewsActivity;
import com.ralnelor.android.ui.fragment.NewsSearchFragment;
import com.ralnelor.android.util.CUrl;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import core.windget.ExGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search from the tabs' search boxes: hot words, local history and results of the tab's kind. */
public class NewsSearchTest extends NewsTest {

    @Test
    public void eachTabsSearchBoxSearchesItsKindAndItsWriteButtonOpensPublishing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        // The tabs' kinds in the pager's order: tab i must send types[i] as the search's type
        // extra.
        String[] types = {"learning_news", "discounts_news", "life_news", "citynews"};
        for (int i = 0; i < types.length; i++) {
            View tab = tabs.getItem(i).getView();
            tap(tab.findViewById(R.id.search_lay));
            // getNextStartedActivity takes the started intent off Robolectric's queue, so the
            // write button's intent is the next one read.
            Intent search = shadowOf(main).getNextStartedActivity();
            assertEquals(NewsSearchListActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(types[i], search.getStringExtra("type"));
            tap(tab.findViewById(R.id.btn_write_news));
            assertEquals(WriteNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void searchShowsHotWordsKeepsHistoryAndFindsTheTabsKind() {
        // The history starts empty, so its later row count depends only on this test.
        SearchRecord.deleteAll();
        NewsSearchListActivity search = open(NewsSearchListActivity.class, "type", "citynews");
        RecyclerView hot = search.findViewById(R.id.hot_recyclerView);
        // The server offers five hot words.
        assertTrue(await(() -> hot.getAdapter().getItemCount() == 5));

        ((EditText) search.findViewById(R.id.search_edit)).setText("周末");
        search.findViewById(R.id.tv_search).performClick();
        // A keyword with no hits shows the empty text, and it is still kept as the newest history
        // entry.
        assertTrue(await(() -> find(search, "暂无数据") != null));
        assertEquals("周末", SearchRecord.getAll().get(0).getName());

        assertEquals("地铁", ((TextView) row(hot, 0).findViewById(R.id.keyword)).getText().toString());
        row(hot, 0).performClick();
        // The hot word finds one item, 101, and tapping its row opens the city news detail.
        RecyclerView results = rows(search, 1);
        assertEquals("101", ((NewsListAdapter) results.getAdapter()).getItem(0).id);
        row(results, 0).performClick();
        next(search, CityNewsDetailsActivity.class);

        NewsSearchListActivity again = open(NewsSearchListActivity.class, "type", "citynews");
        ExGridView history = again.findViewById(R.id.his_gridview);
        // A new search screen reads the stored history, which holds one entry after the typed
        // search and the hot-word search.
        assertEquals(1, history.getChildCount());
        again.findViewById(R.id.tv_clear_his).performClick();
        // Clearing empties both the grid and the SearchRecord table.
        assertEquals(0, history.getChildCount());
        assertTrue(SearchRecord.getAll().isEmpty());
    }

    @Test
    public void aNewsSearchWithNoHitsDropsTheLastKeywordsRows() {
        NewsSearchListActivity search = open(NewsSearchListActivity.class, "type", "citynews");
        EditText word = search.findViewById(R.id.search_edit);
        word.setText("公交");
        search.findViewById(R.id.tv_search).performClick();
        // The first keyword finds one row.
        RecyclerView results = rows(search, 1);
        word.setText("火星移民");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(await(() -> find(search, "暂无数据") != null));
        // A second keyword with no hits shows the empty text and leaves no rows from the first
        // keyword.
        assertEquals(0, results.getAdapter().getItemCount());
    }

    /** A load-more of the results that the server refuses leaves its page to be asked for again. */
    @Test
    public void aRefusedLoadMoreOfTheResultsAsksForTheSamePageAgain() {
        pagedNews();
        // The results show ten rows on page 1, plus the rows the server has for page 2.
        int total = 10 + size(CUrl.getSearchLifeNewsList, "keyWord", "亲子活动", "currentPage", "2");
        NewsSearchListActivity search = open(NewsSearchListActivity.class, "type", "life_news");
        ((EditText) search.findViewById(R.id.search_edit)).setText("亲子活动");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView results = rows(search, 10);
        NewsSearchFragment found = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            // Keeps the last NewsSearchFragment in the manager's list. It stays null if there is
            // none.
            found = f instanceof NewsSearchFragment ? (NewsSearchFragment) f : found;
        }
        BGARefreshLayout refresh = found.getView().findViewById(R.id.refreshLayout);
        server.failNext("life_news/getSearchLifeNewsList", "服务器繁忙");
        // This load-more is refused; settle lets its reply be handled first.
        found.onBGARefreshLayoutBeginLoadingMore(refresh);
        settle();
        found.onBGARefreshLayoutBeginLoadingMore(refresh);
        // The next load-more must ask for page 2 again and append it.
        assertTrue(await(() -> results.getAdapter().getItemCount() == total));
    }

    /** The discounts tab searches the shop's goods. */
    @Test
    public void discountsSearchFindsGoods() {
        NewsSearchListActivity search = open(NewsSearchListActivity.class, "type", "discounts_news");
        ((EditText) search.findViewById(R.id.search_edit)).setText("脐橙");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView results = rows(search, 1);
        // The discounts type searches goods, so the rows belong to a GoodsListAdapter, and a tap
        // opens the goods detail.
        assertEquals("1", ((GoodsListAdapter) results.getAdapter()).getItem(0).id);
        row(results, 0).performClick();
        next(search, GoodsDetailActivity.class);
    }
}
