/*
 * Drives the fragments of Main's tabs against the test server's data. It covers the home tab's
 * channel pager and its feeds, the discounts, life and city tabs with their banners, class menus
 * and floor grids, and where each tapped item leads. tab picks a fragment out of Main's pager
 * adapter, and list and banner find views inside a fragment. opened reads the last intent an
 * activity started and checks its target class. The counts asserted, such as 11 feed rows or 2
 * floor cells, are what the server's replies are expected to produce, so each step waits or
 * settles for answers before asserting.
 */
package com.ralnelor.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.AppTest;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.PagerAdapter1;
import com.ralnelor.android.entity.EXPTopAdvert;
import com.ralnelor.android.table.EXPLearningClass;
import com.ralnelor.android.ui.activity.CityNewsDetailsActivity;
import com.ralnelor.android.ui.activity.CityNewsListActivity;
import com.ralnelor.android.ui.activity.DiscountsNewsListActivity;
import com.ralnelor.android.ui.activity.GoodsClassListActivity;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.ui.activity.LearningNewsDetailsActivity;
import com.ralnelor.android.ui.activity.LifeNewsClassListActivity;
import com.ralnelor.android.ui.activity.LifeNewsDetailsActivity;
import com.ralnelor.android.ui.activity.LifeNewsListActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.WebUrlActivity;
import com.ralnelor.android.ui.fragment.IndexFragment;
import com.ralnelor.android.ui.fragment.NewsFragment;
import com.ralnelor.android.ui.fragment.ShenghuoQuanNewsFragment;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.view.AdvertView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout.BGARefreshLayoutDelegate;
import core.view.FadeTabIndicator;
import core.windget.AutoLoadImageView;
import core.windget.ExGridView;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tabs' content: home channels, the discounts, life and city tabs, their adverts. */
public class HomeTabsTest extends AppTest {

    @Test
    public void channelsComeFromTheServerAndEachFeedPagesRefreshesAndOpensItsNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is at pager index 0.
        IndexFragment index = (IndexFragment) tab(main, 0);
        // Channels come from the server, so the test waits for the channel pager's adapter to
        // appear.
        assertTrue(await(() -> index.getmViewPager().getAdapter() != null));
        PagerAdapter1 channels = (PagerAdapter1) index.getmViewPager().getAdapter();
        assertEquals(3, channels.getCount());
        assertEquals("推荐", channels.getPageTitle(0));
        assertEquals("生活圈", channels.getPageTitle(1));
        assertEquals("留学", channels.getPageTitle(2));

        NewsFragment first = (NewsFragment) channels.getItem(0);
        // page 1 of class 1 (301, 302 and eight of the ten 招生简章) under the banner of its top item (301)
        assertTrue(await(() -> list(first) != null && list(first).getAdapter().getItemCount() == 11));
        RecyclerView list = list(first);
        BGARefreshLayout refresh = first.getView().findViewById(R.id.refreshLayout);
        // View type 0 is the banner row at position 0.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        // The banner row is created and bound by hand, without any layout pass, so its views exist
        // to be clicked.
        RecyclerView.ViewHolder bannerRow = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(bannerRow, 0);
        BGABanner banner = bannerRow.itemView.findViewById(R.id.banner_main_default);
        // A single banner page, for the one top item.
        assertEquals(1, banner.getViews().size());
        banner.getViews().get(0).performClick();
        assertEquals("301", opened(main, LearningNewsDetailsActivity.class).getStringExtra("articleId"));

        // true means another page was requested; its two rows bring the count from 11 to 13.
        assertTrue(first.onBGARefreshLayoutBeginLoadingMore(refresh));   // page 2: the last two
        settle();
        assertEquals(13, list.getAdapter().getItemCount());
        // Page 3 adds nothing, so the count stays at 13; the end is learned from that empty
        // answer, and the call after it returns false.
        assertTrue(first.onBGARefreshLayoutBeginLoadingMore(refresh));   // page 3: the end
        settle();
        assertEquals(13, list.getAdapter().getItemCount());
        assertFalse(first.onBGARefreshLayoutBeginLoadingMore(refresh));
        settle();
        // A refresh goes back to page 1, with 11 rows, and turns paging back on, as the true that
        // follows shows.
        first.onBGARefreshLayoutBeginRefreshing(refresh);                 // page 1 again, paging on
        settle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(first.onBGARefreshLayoutBeginLoadingMore(refresh));
        settle();

        // Position 2 is the second feed item after the banner, article 302.
        RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().onBindViewHolder(row, 2);
        row.itemView.performClick();
        assertEquals("302", opened(main, LearningNewsDetailsActivity.class).getStringExtra("articleId"));

        // 生活圈: a two-column grid whose banner spans the row
        index.getmViewPager().setCurrentItem(1);
        ShenghuoQuanNewsFragment circle = (ShenghuoQuanNewsFragment) channels.getItem(1);
        // Three rows: the banner and two cells.
        assertTrue(await(() -> list(circle) != null && list(circle).getAdapter().getItemCount() == 3));
        RecyclerView grid = list(circle);
        GridLayoutManager columns = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, columns.getSpanCount());
        // Position 0, the banner, spans both columns; each item takes one.
        assertEquals(2, columns.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, columns.getSpanSizeLookup().getSpanSize(1));
        RecyclerView.ViewHolder cell = grid.getAdapter().onCreateViewHolder(grid, grid.getAdapter().getItemViewType(2));
        grid.getAdapter().onBindViewHolder(cell, 2);
        cell.itemView.performClick();
        // Position 2, the second cell, opens article 304.
        assertEquals("304", opened(main, LearningNewsDetailsActivity.class).getStringExtra("articleId"));

        // a channel taken out of the pager leaves it at once
        channels.remove("推荐");
        assertFalse(first.isAdded());
        assertTrue(circle.isAdded());
    }

    @Test
    public void discountsLifeAndCityTabsShowAdvertsClassGridAndTheirFloorToItsEnd() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FadeTabIndicator tabs = main.findViewById(R.id.fade_tab_indicator);
        // Expected banner image names for each tab, indexed t - 1: discounts has two, while life
        // and city have one each.
        String[][] adverts = {{"ad1", "ad2"}, {"ad3"}, {"ad4"}};
        // t covers tabs 1 to 3; the home tab at 0 is covered by the channel test.
        for (int t = 1; t <= 3; t++) {
            // Tapping the tab first brings its fragment up, so getView is not null.
            tabs.getChildAt(t).performClick();
            View page = tab(main, t).getView();
            // The grid inside the floor1 block must end up with two cells.
            ExGridView floor = page.findViewById(R.id.floor1).findViewById(R.id.gridview);
            assertTrue(await(() -> floor.getChildCount() == 2));
            // the banner's blank placeholder stays until the adverts' answer lands
            assertTrue(await(() -> !((AutoLoadImageView) banner(page).getViews().get(0)).getImageUrl().isEmpty()));
            List<? extends View> ads = banner(page).getViews();
            assertEquals(adverts[t - 1].length, ads.size());
            for (int i = 0; i < ads.size(); i++) {
                // Each banner image URL is the server's img path followed by the name and .png, in
                // order.
                assertEquals(server.url() + "img/" + adverts[t - 1][i] + ".png", ((AutoLoadImageView) ads.get(i)).getImageUrl());
            }
            // The class menu holds two entries.
            assertEquals(2, ((ExGridView) page.findViewById(R.id.menu)).getChildCount());

            BGARefreshLayoutDelegate delegate = (BGARefreshLayoutDelegate) tab(main, t);
            BGARefreshLayout refresh = page.findViewById(R.id.refreshLayout);
            View end = page.findViewById(R.id.loadmore_lay);
            settle();   // the tab asks for page 1 more than once: let every answer land first
            assertTrue(delegate.onBGARefreshLayoutBeginLoadingMore(refresh));  // page 2: the end
            assertTrue(await(() -> end.getVisibility() == View.VISIBLE));
            // Once the end marker shows, load-more refuses any further page.
            assertFalse(delegate.onBGARefreshLayoutBeginLoadingMore(refresh));
            settle();
            delegate.onBGARefreshLayoutBeginRefreshing(refresh);               // all again, page 1 once
            // A refresh hides the end marker again, and the floor keeps its two cells afterwards.
            assertTrue(await(() -> end.getVisibility() != View.VISIBLE));
            settle();
            assertEquals(2, floor.getChildCount());
        }

        // a class opens its list, a goods class or a life sub-class grid; a floor item opens its page
        View discounts = tab(main, 1).getView();
        // Discounts menu cell 0 opens the list for class 31; cell 1 opens goods class 1, which is
        // a different screen.
        click(discounts, R.id.menu, 0);
        assertEquals("31", opened(main, DiscountsNewsListActivity.class).getStringExtra("classId"));
        click(discounts, R.id.menu, 1);
        assertEquals("1", opened(main, GoodsClassListActivity.class).getStringExtra("goods_cat_id"));
        click(discounts, R.id.gridview, 0);
        assertEquals("1", opened(main, GoodsDetailActivity.class).getStringExtra("id"));
        View life = tab(main, 2).getView();
        // On the life tab the two menu entries lead to different screens: class 21 to a class list
        // and class 24 to a plain list.
        click(life, R.id.menu, 0);
        assertEquals("21", opened(main, LifeNewsClassListActivity.class).getStringExtra("classId"));
        click(life, R.id.menu, 1);
        assertEquals("24", opened(main, LifeNewsListActivity.class).getStringExtra("classId"));
        click(life, R.id.gridview, 0);
        assertEquals("201", opened(main, LifeNewsDetailsActivity.class).getStringExtra("articleId"));
        View city = tab(main, 3).getView();
        // On the city tab the second entries are used: menu cell 1 and floor cell 1.
        click(city, R.id.menu, 1);
        assertEquals("12", opened(main, CityNewsListActivity.class).getStringExtra("classId"));
        click(city, R.id.gridview, 1);
        assertEquals("102", opened(main, CityNewsDetailsActivity.class).getStringExtra("articleId"));
    }

    @Test
    public void advertsOpenTheGoodsClassListScreenOrWebPageTheyName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FadeTabIndicator tabs = main.findViewById(R.id.fade_tab_indicator);
        // All three tabs are opened first and their first banner image is waited on, so every
        // banner is filled before any is tapped.
        for (int t = 1; t <= 3; t++) {
            tabs.getChildAt(t).performClick();
            View page = tab(main, t).getView();
            assertTrue(await(() -> banner(page).getViews().size() > 0
                    && !((AutoLoadImageView) banner(page).getViews().get(0)).getImageUrl().isEmpty()));
        }
        banner(tab(main, 1).getView()).getViews().get(0).performClick();    // njssth://goods_detail_1
        assertEquals("1", opened(main, GoodsDetailActivity.class).getStringExtra("id"));
        banner(tab(main, 1).getView()).getViews().get(1).performClick();    // njssth://goods_cat_1
        assertEquals("1", opened(main, GoodsClassListActivity.class).getStringExtra("goods_cat_id"));
        banner(tab(main, 2).getView()).getViews().get(0).performClick();    // njssth://life_news_cat_21
        assertEquals("21", opened(main, LifeNewsClassListActivity.class).getStringExtra("classId"));
        banner(tab(main, 3).getView()).getViews().get(0).performClick();    // njssth://city_news_detail_101
        // The city detail is actually started with next, not only read as an intent, because its
        // advert card is tested next.
        CityNewsDetailsActivity detail = next(main, CityNewsDetailsActivity.class);
        assertEquals("101", detail.getIntent().getStringExtra("articleId"));

        // the detail's advert card names a web page
        pageLoaded(detail);
        AdvertView card = detail.findViewById(R.id.advertView);
        // The card's title comes from the server, so the test waits for it.
        assertTrue(await(() -> "周末亲子好去处".equals(((TextView) card.findViewById(R.id.title)).getText().toString())));
        card.performClick();
        Intent web = opened(detail, WebUrlActivity.class);
        assertEquals("周末亲子好去处", web.getStringExtra("title"));
        // The url extra is a one-element array, the form the web screens read.
        assertEquals(server.url() + "page/activity.htm", web.getStringArrayExtra("url")[0]);

        // a card once given no advert shows the next one it is given
        EXPTopAdvert next = new EXPTopAdvert();
        next.title = "本周特惠";
        // setData(null) hides the card completely.
        card.setData(null);
        assertEquals(View.GONE, card.getVisibility());
        // A later advert makes the card visible again, so the hiding is not permanent.
        card.setData(next);
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    /** A channel's load-more that fails (the server out of reach) leaves its page to be asked for again. */
    @Test
    public void aFailedLoadMoreOfAChannelAsksForTheSamePageAgain() throws Exception {
        // Both channel kinds get the same class id 1, so both load the same feed.
        EXPLearningClass recommended = new EXPLearningClass();
        recommended.setId("1");
        String closed;
        // Port 0 picks a free port, and closing the socket leaves an address with nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        // Both list URLs are saved, since the test points them at the closed address and must
        // restore them.
        String v1 = CUrl.getLearningNewsListv1, plain = CUrl.getLearningNewsList;
        for (Fragment channel : new Fragment[]{NewsFragment.getInstance(recommended), ShenghuoQuanNewsFragment.getInstance(recommended)}) {
            // Each channel kind runs in a fresh host of its own.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channel).commitNow();
            // Marked visible, the way a pager marks its current page, before the test waits for
            // the first 11 rows.
            channel.setUserVisibleHint(true);
            assertTrue(await(() -> list(channel) != null && list(channel).getAdapter().getItemCount() == 11));
            BGARefreshLayout refresh = channel.getView().findViewById(R.id.refreshLayout);
            // Both static URLs point at the closed port, so the request fails whichever one the
            // channel uses.
            CUrl.getLearningNewsListv1 = CUrl.getLearningNewsList = closed;
            try {
                ((BGARefreshLayoutDelegate) channel).onBGARefreshLayoutBeginLoadingMore(refresh);
                settle();
            } finally {
                // Restored in finally, because later tests share these statics.
                CUrl.getLearningNewsListv1 = v1;
                CUrl.getLearningNewsList = plain;
            }
            ((BGARefreshLayoutDelegate) channel).onBGARefreshLayoutBeginLoadingMore(refresh);   // page 2: the last two
            // The retry must fetch page 2, the last two rows, bringing the count to 13; had the
            // failed request moved the page on, the count would not reach 13.
            assertTrue(await(() -> list(channel).getAdapter().getItemCount() == 13));
        }
    }

    /** The fragment of Main's tab. */
    private static Fragment tab(MainActivity main, int i) {
        // The tests read the returned fragment's view, so they rely on getItem handing back the
        // instance already shown, not a new one.
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter()).getItem(i);
    }

    /** The channel's list, or null while its loading view stands in for it. */
    private static RecyclerView list(Fragment channel) {
        // A null view means the fragment is not created yet; callers of await treat that as not
        // ready.
        return channel.getView() == null ? null : channel.getView().findViewById(R.id.listView);
    }

    private static BGABanner banner(View page) {
        // The banner widget sits inside the page's bannerView container.
        return page.findViewById(R.id.bannerView).findViewById(R.id.banner_main_default);
    }

    /** Taps the i-th cell of the grid. */
    private static void click(View page, int grid, int i) {
        ((ViewGroup) page.findViewById(grid)).getChildAt(i).performClick();
    }

    /** The screen that from opened last, asserting its class. */
    private static Intent opened(Activity from, Class<?> cls) {
        // Returns null when nothing was started, and then getComponent throws; an intent with no
        // explicit component fails the same way.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
