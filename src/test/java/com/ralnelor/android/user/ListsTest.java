/*
 * Drives the "me" tab's list screens under Robolectric against the test server: messages,
 * invitees, favourites and browsing history. The static helpers lay out a screen's RecyclerView at
 * a fixed phone size to reach a row's view, read a row's data back from its
 * ArrayWapperRecycleAdapter, open a tile of the first grid, and fire a screen's load-more callback
 * directly. Each test signs in or stays a guest, reaches a list through the main screen or by
 * building the activity, waits for rows, then checks titles, read markers, paging and the screen a
 * tap opens. MeTest reuses loadMore, and this class reuses MeTest.badge.
 */
package com.ralnelor.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPNewsList;
import com.ralnelor.android.entity.UserMessageJson;
import com.ralnelor.android.ui.activity.LearningNewsDetailsActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.MessageDetailActivity;
import com.ralnelor.android.ui.activity.MyCollectListActivity;
import com.ralnelor.android.ui.activity.MyHistoryListActivity;
import com.ralnelor.android.ui.activity.MyInviteUserListActivity;
import com.ralnelor.android.ui.activity.MyMessageListActivity;
import com.ralnelor.android.ui.activity.WebUrlActivity;
import com.ralnelor.android.util.CUrl;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab's lists: messages, invitees, favourites and browsing history. */
public class ListsTest extends UserBase {

    /** Row i of a list screen, laid out as on a phone. */
    static View row(Activity a, int i) {
        // Measuring and laying out at exactly 1080 by 1920 gives the RecyclerView a size, so it
        // binds view holders; without this pass findViewHolderForAdapterPosition can return null
        // and the itemView access throws. The list is never scrolled, so only rows that fit in
        // that height are reachable.
        list(a).measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list(a).layout(0, 0, 1080, 1920);
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    @SuppressWarnings("unchecked")
    static <T> T item(Activity a, int i) {
        // Returns the adapter's data object at i, cast to whatever type the caller assigns it to;
        // a wrong type fails with ClassCastException at the caller.
        return (T) ((ArrayWapperRecycleAdapter<?>) list(a).getAdapter()).getItem(i);
    }

    static String rowTitle(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.title)).getText().toString();
    }

    /** Opens a tile of the "me" tab's first grid. */
    static void tile(MainActivity main, int i) {
        ((GridView) main.findViewById(R.id.menu1)).performItemClick(null, i, i);
    }

    /**
     * Calls the screen's BGARefreshLayout delegate callback with its own refresh layout, as a
     * pull-up at the list end would. The boolean is the screen's answer on whether it starts
     * loading more. A delegate that is not an Activity fails the cast.
     */
    static boolean loadMore(BGARefreshLayout.BGARefreshLayoutDelegate screen) {
        return screen.onBGARefreshLayoutBeginLoadingMore(((Activity) screen).findViewById(R.id.refreshLayout));
    }

    /**
     * A new user has exactly one unread system message, the welcome. Its read marker is visible,
     * and the tab badge is shown.
     */
    @Test
    public void messagesUnreadTapReadsAndOpensDetailSwipeDeletes() {
        signedInUser();
        MainActivity main = meTab();
        assertTrue(MeTest.badge(main));
        tile(main, 0);
        MyMessageListActivity messages = next(main, MyMessageListActivity.class);
        assertTrue(await(() -> rows(messages) == 1));
        assertEquals("欢迎使用", rowTitle(messages, 0));
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.view_notify).getVisibility());
        // With the count still 1 after settling, loading past the only page adds no rows.
        loadMore(messages);
        settle();
        assertEquals(1, rows(messages));

        // One tap both opens the detail and marks the message read. That hides the row's marker
        // and, with nothing left unread, the badge on the main screen.
        click(row(messages, 0).findViewById(R.id.sliding_content));
        MessageDetailActivity detail = next(messages, MessageDetailActivity.class);
        assertEquals("欢迎使用", text(detail, R.id.title));
        assertEquals("    注册成功，每日签到可得积分。", text(detail, R.id.content));
        assertTrue(await(() -> row(messages, 0).findViewById(R.id.view_notify).getVisibility() == View.INVISIBLE));
        assertTrue(await(() -> !MeTest.badge(main)));

        // The delete button sits inside a SlidingDeleteMenu somewhere up its parent chain, and the
        // loop climbs until it reaches it. toggle slides the menu open before the button is
        // clicked, as a swipe would.
        ViewParent menu = row(messages, 0).findViewById(R.id.sliding_del_Btn).getParent();
        while (!(menu instanceof SlidingDeleteMenu)) {
            menu = menu.getParent();
        }
        ((SlidingDeleteMenu) menu).toggle();
        click(row(messages, 0).findViewById(R.id.sliding_del_Btn));
        assertTrue(await(() -> rows(messages) == 0));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Asking the server directly checks that the deletion reached it and not only the adapter:
        // the system message list must now answer code -3.
        assertEquals(-3L, (long) call(CUrl.getMyMessageList, "messageType", "system", "currentPage", "1").getCode());
    }

    @Test
    public void messageWithLinkIsReadAndOpensItsPage() {
        // The seeded account 13800000001 has several messages, one of them titled 积分规则更新, which
        // opens a web page.
        signIn("13800000001");
        MyMessageListActivity messages = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        assertTrue(await(() -> rows(messages) > 0));
        // The loop has no bound, so it relies on that title being among the loaded items.
        int i = 0;
        while (!"积分规则更新".equals(((UserMessageJson) item(messages, i)).title)) {
            i++;
        }
        UserMessageJson message = item(messages, i);
        click(row(messages, i).findViewById(R.id.sliding_content));
        WebUrlActivity page = next(messages, WebUrlActivity.class);
        // The page URL arrives as the first element of a string array extra, and the message title
        // is passed as the page title.
        assertEquals(server.url() + "page/help/points.htm", page.getIntent().getStringArrayExtra("url")[0]);
        assertEquals("积分规则更新", page.getIntent().getStringExtra("title"));
        // at is an effectively final copy of i, so the lambda can capture it. The wait needs both
        // the item's readed flag and the hidden marker.
        int at = i;
        assertTrue(await(() -> message.readed
                && row(messages, at).findViewById(R.id.view_notify).getVisibility() == View.INVISIBLE));
    }

    @Test
    public void listsRefusedToAGuestSayWhy() {
        // All three screens are built with no one signed in, and each must come to show 请先登录.
        Activity[] lists = {Robolectric.buildActivity(MyMessageListActivity.class).setup().get(),
                Robolectric.buildActivity(MyInviteUserListActivity.class).setup().get(),
                Robolectric.buildActivity(MyHistoryListActivity.class).setup().get()};
        for (Activity list : lists) {
            assertTrue(await(() -> shows(list, "请先登录")));
        }
    }

    @Test
    public void inviteesListed() {
        // The mobile returned by signedInUser becomes the inviter of a second new user, so the
        // signed-in user has one invitee. The row title is 用户 plus the invitee string from index
        // 7; for 13912345678 that is 用户5678.
        String invitee = newUser("inviter", signedInUser());
        MainActivity main = meTab();
        tile(main, 1);
        MyInviteUserListActivity invitees = next(main, MyInviteUserListActivity.class);
        assertTrue(await(() -> rows(invitees) == 1));
        assertEquals("用户" + invitee.substring(7), rowTitle(invitees, 0));
    }

    @Test
    public void favouritesPagedAndOpenTheirNewsWhichHistoryKeeps() {
        signedInUser();
        // Eleven favourites over three news kinds: one more than the first page of 10 rows.
        String[][] news = {{"101", CUrl.saveCollectCityNews}, {"102", CUrl.saveCollectCityNews},
                {"103", CUrl.saveCollectCityNews}, {"201", CUrl.saveCollectLifeNews}, {"202", CUrl.saveCollectLifeNews},
                {"203", CUrl.saveCollectLifeNews}, {"301", CUrl.saveCollectLearningNews},
                {"302", CUrl.saveCollectLearningNews}, {"303", CUrl.saveCollectLearningNews},
                {"304", CUrl.saveCollectLearningNews}, {"305", CUrl.saveCollectLearningNews}};
        for (String[] n : news) {
            assertEquals("收藏成功", call(n[1], "id", n[0]).getMessage());
        }
        MainActivity main = meTab();
        click(main, R.id.collect_lay);
        MyCollectListActivity favourites = next(main, MyCollectListActivity.class);
        assertTrue(await(() -> rows(favourites) == 10));
        loadMore(favourites);
        // A load-more brings the 11th row. It is 101, the first one saved, so rows are newest
        // first.
        assertTrue(await(() -> rows(favourites) == 11));
        assertEquals("101", ((EXPNewsList) item(favourites, 10)).id);
        // A second load-more adds nothing, and a third returns false once no pages remain.
        loadMore(favourites);
        settle();
        assertEquals(11, rows(favourites));
        assertFalse(loadMore(favourites));

        // Row 0 is the newest favourite, a learning news item, so the tap opens the learning
        // detail. Opening it records a history entry, which the history list then shows as its
        // single row with id 305.
        assertEquals("澳洲签证新政解读", rowTitle(favourites, 0));
        click(row(favourites, 0));
        next(favourites, LearningNewsDetailsActivity.class);
        click(main, R.id.his_lay);
        MyHistoryListActivity history = next(main, MyHistoryListActivity.class);
        assertTrue(await(() -> rows(history) == 1));
        assertEquals("305", ((EXPNewsList) item(history, 0)).id);
        click(row(history, 0));
        next(history, LearningNewsDetailsActivity.class);
    }
}
