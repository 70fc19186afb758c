/*
 * Drives the news detail screens through NewsTest's helpers. openDetail opens an item as a list
 * row would and waits until its like count and page are shown. Each test then taps views and
 * compares the screen with the server's reply for the same item. Taps go through tap so the click
 * guard cannot drop them. The static write, content and drawable helpers read the comment dialog,
 * a comment's text and an image's resource. Tests that need a session call signedInUser first, and
 * the inherited @After signOut ends it again.
 */
package com.ralnelor.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.ralnelor.android.R;
import com.ralnelor.android.ui.activity.CityNewsCommentListActivity;
import com.ralnelor.android.ui.activity.CityNewsDetailsActivity;
import com.ralnelor.android.ui.activity.DiscountsNewsDetailsActivity;
import com.ralnelor.android.ui.activity.LearningNewsDetailsActivity;
import com.ralnelor.android.ui.activity.LifeNewsDetailsActivity;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.util.CUrl;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;

import core.windget.ExGridView;
import core.windget.MyProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A news item's detail: the page and its counts, like, collect, comments and share. */
public class NewsDetailTest extends NewsTest {

    @Test
    public void detailShowsPageLikesCollectedTopCommentsAndAdvertAndJoinsTheHistory() {
        signedInUser();
        // The item is collected before the detail opens, so its collect icon must load as red.
        call(CUrl.saveCollectCityNews, "id", "101");
        CityNewsDetailsActivity detail = openDetail(CityNewsDetailsActivity.class, "citynews", "101", page("101"));
        // Opening the detail must put item 101 first on page 1 of the browse history.
        assertEquals("101", JSONObject.parseArray(call(CUrl.getBrowseHistoryList, "currentPage", "1").getData())
                .getJSONObject(0).getString("id"));

        // The reply is read after opening, so its counts are the ones the screen was filled from.
        JSONObject item = data(CUrl.getCityNewsDetail, "id", "101");
        assertEquals(page("101"), ((WebView) detail.findViewById(R.id.webview)).getUrl());
        assertEquals(item.getString("support"), ((TextView) detail.findViewById(R.id.zan)).getText().toString());
        assertEquals(R.drawable.icon_collect_red, drawable(detail.findViewById(R.id.collect_img)));
        ExGridView comments = detail.findViewById(R.id.gridview);
        // The grid holds one child per comment in the reply, in the reply's order.
        assertEquals(item.getJSONArray("comments").size(), comments.getChildCount());
        assertEquals(item.getJSONArray("comments").getJSONObject(0).getString("content"), content(comments.getChildAt(0)));
        assertEquals("周末亲子好去处", ((TextView) detail.findViewById(R.id.advertView).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void likeCountsOnceAndCollectToggles() throws Exception {
        signedInUser();
        LifeNewsDetailsActivity detail = openDetail(LifeNewsDetailsActivity.class, "life_news", "202", page("202"));
        TextView zan = detail.findViewById(R.id.zan);
        // The count as shown is the base: if the screen shows 5, the like must make it "6", not
        // "7".
        int likes = Integer.parseInt(zan.getText().toString());
        // tapped twice before the answer: one waiting dialog at a time, none left once answered
        tap(detail.findViewById(R.id.zan_p));
        tap(detail.findViewById(R.id.zan_p));
        // The two quick taps together raise the count by one only.
        assertTrue(await(() -> zan.getText().toString().equals("" + (likes + 1))));
        // The server's support count agrees with the screen.
        assertEquals(likes + 1, data(CUrl.getLifeNewsDetail, "id", "202").getIntValue("support"));
        assertTrue(await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyProgressDialog && d.isShowing())));
        // A tap after the answer is refused with a toast and leaves the count unchanged.
        tap(detail.findViewById(R.id.zan_p));
        assertTrue(await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("" + (likes + 1), zan.getText().toString());

        ImageView collect = detail.findViewById(R.id.collect_img);
        // The first tap collects: the icon turns red and item 202 appears on page 1 of the collect
        // list.
        tap(collect);
        assertTrue(await(() -> drawable(collect) == R.drawable.icon_collect_red));
        assertTrue(call(CUrl.getCollectNewsList, "currentPage", "1").getData().contains("\"202\""));
        tap(collect);
        assertTrue(await(() -> drawable(collect) == R.drawable.icon_collect_gray));
        // The second tap uncollects. Page 1 of the collect list is then refused, which here means
        // this reader has nothing collected.
        assertFalse(call(CUrl.getCollectNewsList, "currentPage", "1").getResult());
    }

    @Test
    public void signedOutLikeAndCollectOpenTheSignIn() throws Exception {
        CityNewsDetailsActivity detail = openDetail(CityNewsDetailsActivity.class, "citynews", "102", page("102"));
        // The login flag is cleared after the detail has loaded, so only the taps meet the
        // signed-out state.
        CAppContext.isLogin = false;
        tap(detail.findViewById(R.id.zan_p));
        next(detail, UserSignInOrUpActivity.class);
        tap(detail.findViewById(R.id.collect_img));
        next(detail, UserSignInOrUpActivity.class);
    }

    @Test
    public void commentFromTheDetailAndTheListGoesOnTop() throws Exception {
        signedInUser();
        // The comment count is read before commenting, so later values can be compared with count
        // + 1 and count + 2.
        int count = data(CUrl.getCityNewsDetail, "id", "103").getIntValue("comment_count");
        CityNewsDetailsActivity detail = openDetail(CityNewsDetailsActivity.class, "citynews", "103", page("103"));
        ExGridView grid = detail.findViewById(R.id.gridview);
        tap(detail.findViewById(R.id.comment_edit));
        // A one-character comment is refused and its dialog stays open with the two-character
        // toast.
        write("好", "字数不能少于2个字符");
        write("方案不错", null);
        // The new comment shows first in the detail's grid.
        assertTrue(await(() -> grid.getChildCount() > 0 && content(grid.getChildAt(0)).equals("方案不错")));
        BGABadgeLinearLayout badge = detail.findViewById(R.id.comment_notification);
        // The badge follows the count: with 3 comments before, it must read "4".
        assertEquals("" + (count + 1), badge.getBadgeViewHelper().getBadgeText());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_title).getVisibility());

        detail.findViewById(R.id.comment_img).performClick();
        CityNewsCommentListActivity list = next(detail, CityNewsCommentListActivity.class);
        // The comment list shows the detail's comment as well, count + 1 rows in all.
        RecyclerView rows = rows(list, count + 1);
        tap(list.findViewById(R.id.comment_edit));
        // The list's dialog needs at least ten characters, so this six-character text is refused.
        write("改造方案不错", "字数不能少于10个字符");
        write("老城区改造方案很期待", null);
        // The accepted comment adds a row to the list screen.
        assertTrue(await(() -> rows.getAdapter().getItemCount() == count + 2));
        assertEquals("老城区改造方案很期待", content(row(rows, 0)));
        // The detail, still open under the list, also puts the new comment first in its grid.
        assertEquals("老城区改造方案很期待", content(grid.getChildAt(0)));
        assertEquals("" + (count + 2), badge.getBadgeViewHelper().getBadgeText());
        // The server's comment_count has also risen by two.
        assertEquals(count + 2, data(CUrl.getCityNewsDetail, "id", "103").getIntValue("comment_count"));
    }

    @Test
    public void shareSendsTheTitleAndThePageAddress() throws Exception {
        CityNewsDetailsActivity detail = openDetail(CityNewsDetailsActivity.class, "citynews", "101", page("101"));
        tap(detail.findViewById(R.id.share_image));
        // The title is the one openDetail gave the item, and the address is its url.
        assertEquals("title 101", ShareAction.getLastShare().getTitle());
        assertEquals(page("101"), ShareAction.getLastShare().getUrl());
    }

    /** An item without an address: the detail loads the one its reply gives. */
    @Test
    public void detailWithoutAnAddressLoadsTheRepliedPage() {
        CityNewsDetailsActivity detail = openDetail(CityNewsDetailsActivity.class, "citynews", "102", null);
        // The url was null, so the address the web view loads must come from the detail reply.
        assertEquals(page("102"), ((WebView) detail.findViewById(R.id.webview)).getUrl());
    }

    /** A detail likes its own item while a later detail of its kind is open. */
    @Test
    public void aDetailLikesItsOwnItemWhileAnotherIsOpen() throws Exception {
        signedInUser();
        // Each row holds the detail class, the news type, the item to like, a second item of the
        // same kind, and the endpoint of its detail.
        Object[][] kinds = {{CityNewsDetailsActivity.class, "citynews", "102", "103", CUrl.getCityNewsDetail},
                {LifeNewsDetailsActivity.class, "life_news", "201", "203", CUrl.getLifeNewsDetail},
                {LearningNewsDetailsActivity.class, "learning_news", "301", "302", CUrl.getLearningNewsDetail},
                {DiscountsNewsDetailsActivity.class, "discounts_news", "401", "402", CUrl.getDiscountsNewsDetail}};
        for (Object[] kind : kinds) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) kind[0];
            String first = (String) kind[2];
            Activity detail = openDetail(cls, (String) kind[1], first, page(first));
            // A second detail of the same class is opened on top of the first, whose views are
            // still held.
            openDetail(cls, (String) kind[1], (String) kind[3], page((String) kind[3]));
            TextView zan = detail.findViewById(R.id.zan);
            int likes = Integer.parseInt(zan.getText().toString());
            tap(detail.findViewById(R.id.zan_p));
            assertTrue(await(() -> zan.getText().toString().equals("" + (likes + 1))));
            // The server must count the like for the first item, not the one opened after it.
            assertEquals(cls.getSimpleName(), likes + 1, data((String) kind[4], "id", first).getIntValue("support"));
        }
    }

    /** Types the text into the open comment dialog and sends it; a refused text leaves it open with the toast. */
    static void write(String text, String refusal) {
        // The comment dialog opened by the tap before this call is the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText(text);
        dialog.findViewById(R.id.send_btn).performClick();
        // A refused text leaves the dialog showing, and an accepted one closes it.
        assertEquals(refusal != null, dialog.isShowing());
        if (refusal != null) {
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        }
    }

    static String content(View comment) {
        // Reads the text of the content view inside one comment's view.
        return ((TextView) comment.findViewById(R.id.content)).getText().toString();
    }

    static int drawable(ImageView image) {
        // Robolectric's shadow gives the resource id the drawable was created from, so icons can
        // be compared with R.drawable constants.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
