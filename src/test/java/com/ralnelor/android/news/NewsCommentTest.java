/*
 * Tests four kinds of comment screens (city, life, learning, discounts) as list and thread
 * activities against the server. Comments and replies are created either through the screen or
 * directly with data/call. Several tests open a second screen of the same kind before acting on
 * the first, to check that each screen keeps its own article or comment id. Failures are produced
 * by pointing CUrl's static address fields at a missing page and restoring them in finally, so
 * later tests see the real addresses.
 */
package com.ralnelor.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.CityNewsCommentListAdapter;
import com.ralnelor.android.entity.EXPDiscountsNewsCommentList;
import com.ralnelor.android.ui.activity.CityNewsCommentDetailActivity;
import com.ralnelor.android.ui.activity.CityNewsCommentListActivity;
import com.ralnelor.android.ui.activity.DiscountsNewsCommentDetailActivity;
import com.ralnelor.android.ui.activity.DiscountsNewsCommentListActivity;
import com.ralnelor.android.ui.activity.LearningNewsCommentDetailActivity;
import com.ralnelor.android.ui.activity.LearningNewsCommentListActivity;
import com.ralnelor.android.ui.activity.LifeNewsCommentDetailActivity;
import com.ralnelor.android.ui.activity.LifeNewsCommentListActivity;
import com.ralnelor.android.util.CUrl;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout.BGARefreshLayoutDelegate;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The comment list, a comment's thread, replies and comment likes. */
public class NewsCommentTest extends NewsTest {

    @Test
    public void commentListPagesToTheEndAndATapOpensTheThread() {
        // pagedNews() provides an article whose comments span two pages: the first load shows 10
        // rows, and one load-more brings the total to 11.
        LifeNewsCommentListActivity list = open(LifeNewsCommentListActivity.class, "articleId", pagedNews());
        rows(list, 10);
        BGARefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        list.onBGARefreshLayoutBeginLoadingMore(refresh);
        rows(list, 11);
        // The next load-more finds nothing, so after it settles the list treats itself as at the
        // end and returns false.
        list.onBGARefreshLayoutBeginLoadingMore(refresh);
        settle();
        assertFalse(list.onBGARefreshLayoutBeginLoadingMore(refresh));
        settle();
        // Reaching the end adds no duplicate rows; the count stays at 11.
        assertEquals(11, rows(list, 11).getAdapter().getItemCount());

        CityNewsCommentListActivity city = open(CityNewsCommentListActivity.class, "articleId", "101");
        assertTrue(await(() -> city.findViewById(R.id.listView) != null));
        RecyclerView rows = city.findViewById(R.id.listView);
        int i = 0;
        // The row's position in the adapter is not fixed, so the adapter is scanned for comment
        // 7001.
        while (!"7001".equals(((CityNewsCommentListAdapter) rows.getAdapter()).getItem(i).id)) {
            i++;
        }
        row(rows, i).performClick();
        CityNewsCommentDetailActivity thread = next(city, CityNewsCommentDetailActivity.class);
        assertTrue(await(() -> find(thread, "终于要通车了！") != null));
        GridView replies = thread.findViewById(R.id.childCommentGridview);
        // The first reply in the thread's grid is the seeded answer to that comment.
        assertEquals("是啊，上班方便多了。", NewsDetailTest.content(replies.getAdapter().getView(0, null, replies)));
    }

    @Test
    public void replyAndLikesOnADiscountsThreadCountOnServerAndScreen() throws Exception {
        signedInUser();
        // The comment is created directly on the server so the thread starts with no replies and
        // no likes.
        String id = data(CUrl.saveWriteDiscountsNewsComment, "newsId", "401", "content", "活动力度很大").getString("id");
        DiscountsNewsCommentDetailActivity thread = open(DiscountsNewsCommentDetailActivity.class, "commentId", id);
        assertTrue(await(() -> find(thread, "0回复") != null));
        TextView replyCount = thread.findViewById(R.id.child_count);
        tap(thread.findViewById(R.id.comment_edit));
        NewsDetailTest.write("我也去看看", null);
        assertTrue(await(() -> "1回复".equals(replyCount.getText().toString())));
        GridView replies = thread.findViewById(R.id.childCommentGridview);
        assertEquals("我也去看看", ((EXPDiscountsNewsCommentList) replies.getAdapter().getItem(0)).content);

        // A fresh view is built from the adapter for the click and again for each check, so every
        // read reflects the current data and not a stale row.
        replies.getAdapter().getView(0, null, replies).findViewById(R.id.support_lay).performClick();
        assertTrue(await(() -> ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.support))
                .getText().toString().equals("1")));
        // header() is used because reply rows carry the same ids, so a plain findViewById could
        // hit a reply instead of the comment's own like button.
        header(thread, R.id.support_lay).performClick();
        TextView support = (TextView) header(thread, R.id.support);
        assertTrue(await(() -> "1".equals(support.getText().toString())));

        // The server's counts must match the screen: one reply, one like on the comment and one on
        // the reply.
        JSONObject server = data(CUrl.getDiscountsNewsCommentDetail, "commentId", id);
        assertEquals(1, server.getIntValue("child_count"));
        assertEquals(1, server.getIntValue("comment_support"));
        assertEquals(1, server.getJSONArray("childComments").getJSONObject(0).getIntValue("comment_support"));
    }

    /** A comment list posts to its own item while a later list of its kind is open. */
    @Test
    public void aCommentListPostsToItsOwnItemWhileAnotherIsOpen() throws Exception {
        signedInUser();
        // Each row gives the list screen, the article to post on, the article of the second screen
        // opened over it, and the list address used to check the server.
        Object[][] kinds = {{CityNewsCommentListActivity.class, "102", "101", CUrl.getCityNewsCommentList},
                {LifeNewsCommentListActivity.class, "203", "201", CUrl.getLifeNewsCommentList},
                {LearningNewsCommentListActivity.class, "303", "304", CUrl.getLearningNewsCommentList},
                {DiscountsNewsCommentListActivity.class, "401", "402", CUrl.getDiscountsNewsCommentList}};
        for (Object[] kind : kinds) {
            Activity list = open(screen(kind[0]), "articleId", (String) kind[1]);
            // The second screen of the same kind is opened after the first, and the comment is
            // then written through the first.
            open(screen(kind[0]), "articleId", (String) kind[2]);
            settle();
            tap(list.findViewById(R.id.comment_edit));
            String text = "这条评论写给先开的那篇" + kind[1];
            NewsDetailTest.write(text, null);
            assertTrue(await(() -> list.findViewById(R.id.listView) != null
                    && NewsDetailTest.content(row(list.findViewById(R.id.listView), 0)).equals(text)));
            // The assertion message is the comment text, so a failure names the kind that lost its
            // comment.
            assertTrue(text, call((String) kind[3], "newsId", (String) kind[1], "currentPage", "1").getData().contains(text));
        }
    }

    /** A thread replies to its own comment while a later thread of its kind is open. */
    @Test
    public void aThreadRepliesToItsOwnCommentWhileAnotherIsOpen() throws Exception {
        signedInUser();
        // Each row gives the thread screen, the address that writes a comment, the address that
        // reads a thread, and the article both comments belong to.
        Object[][] kinds = {
                {CityNewsCommentDetailActivity.class, CUrl.saveWriteCityNewsComment, CUrl.getCityNewsCommentDetail, "102"},
                {LifeNewsCommentDetailActivity.class, CUrl.saveWriteLifeNewsComment, CUrl.getLifeNewsCommentDetail, "203"},
                {LearningNewsCommentDetailActivity.class, CUrl.saveWriteLearningNewsComment, CUrl.getLearningNewsCommentDetail, "303"},
                {DiscountsNewsCommentDetailActivity.class, CUrl.saveWriteDiscountsNewsComment, CUrl.getDiscountsNewsCommentDetail, "401"}};
        for (Object[] kind : kinds) {
            String first = data((String) kind[1], "newsId", (String) kind[3], "content", "先开的评论").getString("id");
            String later = data((String) kind[1], "newsId", (String) kind[3], "content", "后开的评论").getString("id");
            Activity thread = open(screen(kind[0]), "commentId", first);
            open(screen(kind[0]), "commentId", later);
            assertTrue(await(() -> find(thread, "0回复") != null));
            tap(thread.findViewById(R.id.comment_edit));
            NewsDetailTest.write("回复先开的评论", null);
            assertTrue(await(() -> find(thread, "1回复") != null));
            // The reply must land on the first comment, the one whose thread it was written in,
            // not on the later thread's comment.
            assertEquals(1, data((String) kind[2], "commentId", first).getIntValue("child_count"));
        }
    }

    /**
     * A comment list asks again for the page whose load-more failed; at the end of the list a
     * refresh lets it load more again.
     */
    @Test
    public void commentListsAskAgainForAFailedPageAndLoadMoreAfterARefresh() throws Exception {
        signedInUser();
        // The second value of each row is the part of the CUrl field names specific to that kind,
        // and the fields are looked up by reflection.
        Object[][] kinds = {{CityNewsCommentListActivity.class, "City", "102"},
                {LearningNewsCommentListActivity.class, "Learning", "303"},
                {DiscountsNewsCommentListActivity.class, "Discounts", "401"},
                {LifeNewsCommentListActivity.class, "Life", pagedNews()}};
        Activity list = null;
        int more = 0;
        for (Object[] kind : kinds) {
            String id = (String) kind[2];
            Field url = CUrl.class.getField("get" + kind[1] + "NewsCommentList");
            String pages = (String) url.get(null);
            // Comments are written until page 2 holds at least one, so that a second page exists
            // to be loaded.
            while (size(pages, "newsId", id, "currentPage", "2") == 0) {
                call((String) CUrl.class.getField("saveWrite" + kind[1] + "NewsComment").get(null),
                        "newsId", id, "content", "再写一条评论");
            }
            // more is the size of page 2; for example, with 1 comment there, the list must reach
            // 11 rows.
            more = size(pages, "newsId", id, "currentPage", "2");
            list = open(screen(kind[0]), "articleId", id);
            rows(list, 10);
            // Pointing the list address at a missing page makes the next load-more fail; finally
            // restores it even if the load throws.
            url.set(null, server.url() + "news/missing.htm");
            try {
                loadMore(list);
                settle();
            } finally {
                url.set(null, pages);
            }
            // With the real address back, the retry must ask for page 2 again rather than skip to
            // page 3, giving 10 + more rows.
            loadMore(list);
            rows(list, 10 + more);
        }
        // the last list (Life) at its end, then refreshed
        loadMore(list);
        settle();
        assertFalse(loadMore(list));
        settle();
        ((BGARefreshLayoutDelegate) list).onBGARefreshLayoutBeginRefreshing(list.findViewById(R.id.refreshLayout));
        // A refresh brings the list back to the first page, and load-more is allowed again
        // afterwards.
        rows(list, 10);
        assertTrue(loadMore(list));
        rows(list, 10 + more);
    }

    /** A reply or a like that fails on the network closes the thread's progress dialog. */
    @Test
    public void aThreadsFailedReplyOrLikeClosesItsProgressDialog() throws Exception {
        signedInUser();
        String id = data(CUrl.saveWriteLearningNewsComment, "newsId", "303", "content", "暑假安排").getString("id");
        LearningNewsCommentDetailActivity thread = open(LearningNewsCommentDetailActivity.class, "commentId", id);
        assertTrue(await(() -> find(thread, "0回复") != null));
        String reply = CUrl.saveWriteLearningNewsComment;
        String like = CUrl.saveSupportLearningComment;
        // The chained assignment points both the reply address and the like address at the missing
        // page.
        CUrl.saveWriteLearningNewsComment = CUrl.saveSupportLearningComment = server.url() + "news/missing.htm";
        try {
            tap(thread.findViewById(R.id.comment_edit));
            NewsDetailTest.write("我也想知道", null);
            // The awaited condition is that the progress dialog shown for the failed reply has
            // closed.
            assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
            header(thread, R.id.support_lay).performClick();
            assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        } finally {
            CUrl.saveWriteLearningNewsComment = reply;
            CUrl.saveSupportLearningComment = like;
        }
    }

    /**
     * The screens come out of Object arrays, so this unchecked cast restores their activity type.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(Object cls) {
        return (Class<? extends Activity>) cls;
    }

    private static boolean loadMore(Activity list) {
        // The boolean is the list's answer on whether it starts loading; the tests expect false
        // once the list is at its end.
        return ((BGARefreshLayoutDelegate) list).onBGARefreshLayoutBeginLoadingMore(list.findViewById(R.id.refreshLayout));
    }

    /** The thread's own view with this id (the reply rows carry the same ids). */
    static View header(Activity thread, int id) {
        // Only the direct children of the comment box's parent are searched, which leaves out the
        // reply rows inside the grid.
        ViewGroup root = (ViewGroup) thread.findViewById(R.id.comment_edit).getParent();
        for (int i = 0; ; i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
    }
}
