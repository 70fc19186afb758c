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
import com.ralnelor.android.ui.activity.LifeNewsCommentListActivity;
import com.ralnelor.android.util.CUrl;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;

/** The comment list, a comment's thread, replies and comment likes. */
public class NewsCommentTest extends NewsTest {

    @Test
    public void commentListPagesToTheEndAndATapOpensTheThread() {
        LifeNewsCommentListActivity list = open(LifeNewsCommentListActivity.class, "articleId", pagedNews());
        rows(list, 10);
        BGARefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        list.onBGARefreshLayoutBeginLoadingMore(refresh);
        rows(list, 11);
        list.onBGARefreshLayoutBeginLoadingMore(refresh);
        settle();
        assertFalse(list.onBGARefreshLayoutBeginLoadingMore(refresh));
        settle();
        assertEquals(11, rows(list, 11).getAdapter().getItemCount());

        CityNewsCommentListActivity city = open(CityNewsCommentListActivity.class, "articleId", "101");
        assertTrue(await(() -> city.findViewById(R.id.listView) != null));
        RecyclerView rows = city.findViewById(R.id.listView);
        int i = 0;
        while (!"7001".equals(((CityNewsCommentListAdapter) rows.getAdapter()).getItem(i).id)) {
            i++;
        }
        row(rows, i).performClick();
        CityNewsCommentDetailActivity thread = next(city, CityNewsCommentDetailActivity.class);
        assertTrue(await(() -> find(thread, "终于要通车了！") != null));
        GridView replies = thread.findViewById(R.id.childCommentGridview);
        assertEquals("是啊，上班方便多了。", NewsDetailTest.content(replies.getAdapter().getView(0, null, replies)));
    }

    @Test
    public void replyAndLikesOnADiscountsThreadCountOnServerAndScreen() throws Exception {
        signedInUser();
        String id = data(CUrl.saveWriteDiscountsNewsComment, "newsId", "401", "content", "活动力度很大").getString("id");
        DiscountsNewsCommentDetailActivity thread = open(DiscountsNewsCommentDetailActivity.class, "commentId", id);
        assertTrue(await(() -> find(thread, "0回复") != null));
        TextView replyCount = thread.findViewById(R.id.child_count);
        tap(thread.findViewById(R.id.comment_edit));
        NewsDetailTest.write("我也去看看", null);
        assertTrue(await(() -> "1回复".equals(replyCount.getText().toString())));
        GridView replies = thread.findViewById(R.id.childCommentGridview);
        assertEquals("我也去看看", ((EXPDiscountsNewsCommentList) replies.getAdapter().getItem(0)).content);

        replies.getAdapter().getView(0, null, replies).findViewById(R.id.support_lay).performClick();
        assertTrue(await(() -> ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.support))
                .getText().toString().equals("1")));
        header(thread, R.id.support_lay).performClick();
        TextView support = (TextView) header(thread, R.id.support);
        assertTrue(await(() -> "1".equals(support.getText().toString())));

        JSONObject server = data(CUrl.getDiscountsNewsCommentDetail, "commentId", id);
        assertEquals(1, server.getIntValue("child_count"));
        assertEquals(1, server.getIntValue("comment_support"));
        assertEquals(1, server.getJSONArray("childComments").getJSONObject(0).getIntValue("comment_support"));
    }

    /** The thread's own view with this id (the reply rows carry the same ids). */
    static View header(Activity thread, int id) {
        ViewGroup root = (ViewGroup) thread.findViewById(R.id.comment_edit).getParent();
        for (int i = 0; ; i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
    }
}
