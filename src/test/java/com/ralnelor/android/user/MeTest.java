/*
 * Checks the main screen's "me" tab: the header for a guest and for a signed-in user, the
 * once-a-day sign-in, the points screen with its paged log and help page, and the feedback dialog.
 * Two helpers read state that other tests use too. tile returns the GridMenu data behind a grid
 * cell, and badge reports whether the fifth tab indicator shows its badge. Tests open the main
 * screen on the me tab, act through clicks, and wait for the server's answers before asserting.
 */
package com.ralnelor.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeable;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPUserPointLog;
import com.ralnelor.android.entity.GridMenu;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.UserIntegralActivity;
import com.ralnelor.android.ui.activity.WebUrlActivity;
import com.ralnelor.android.ui.dialog.FeedbackDialog;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.FadeTabIndicator;
import core.windget.MyProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab: its header, the daily sign-in, the points screen and feedback. */
public class MeTest extends UserBase {

    /**
     * Reads the adapter's item rather than a child view, so the grid need not be laid out.
     */
    static GridMenu tile(MainActivity main, int grid, int i) {
        return (GridMenu) ((GridView) main.findViewById(grid)).getAdapter().getItem(i);
    }

    static boolean badge(MainActivity main) {
        // Child 4, the fifth tab indicator, is cast to BGABadgeable. Its badge is shown for a new
        // user with the unread welcome message, and hidden once that message is read.
        return ((BGABadgeable) ((FadeTabIndicator) main.findViewById(R.id.fade_tab_indicator)).getChildAt(4)).isShowBadge();
    }

    @Test
    public void meTabGuestThenSignedIn() {
        // The guest screen is built and torn down in full before signing in, so the signed-in
        // checks read a main screen started after the sign-in. A guest sees the hint 未登录, an empty
        // mobile, 点击签到, no badge and an empty avatar URL.
        ActivityController<MainActivity> guestRun = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity guest = showMe(guestRun.get());
        assertEquals("未登录", ((TextView) guest.findViewById(R.id.trueName)).getHint().toString());
        assertEquals("", text(guest, R.id.mobile));
        assertEquals("点击签到", text(guest, R.id.integral_stat));
        assertFalse(badge(guest));
        assertEquals("", shownUrl(guest.findViewById(R.id.photoUrl)));
        guestRun.pause().stop().destroy();

        String mobile = signedInUser();
        MainActivity main = meTab();
        // A new user's header shows 用户 plus the mobile from index 7, then the mobile and an
        // enabled 签到得积分. The first tile carries a message count of 1. The avatar URL is awaited
        // because the image loads after the screen.
        assertEquals("用户" + mobile.substring(7), text(main, R.id.trueName));
        assertEquals(mobile, text(main, R.id.mobile));
        assertEquals("签到得积分", text(main, R.id.integral_stat));
        assertTrue(main.findViewById(R.id.integral_stat).isEnabled());
        assertTrue(badge(main));
        assertEquals(1, tile(main, R.id.menu1, 0).getMessageCount());
        assertTrue(await(() -> (server.url() + "img/avatar.png").equals(shownUrl(main.findViewById(R.id.photoUrl)))));
    }

    @Test
    public void dailySignInOnceADayAddsPointsAndALogRow() {
        signedInUser();
        MainActivity main = meTab();
        // After the tap, the button reads 已签到 and is disabled, and the toast reports 5 points.
        click(main, R.id.integral_stat);
        assertTrue(await(() -> "已签到".equals(text(main, R.id.integral_stat))));
        assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.integral_stat).isEnabled());

        // A second main screen shows the same signed-in state, so the state outlives the first
        // screen. The points screen then shows 5 and one log row, 每日签到.
        MainActivity later = meTab();
        assertEquals("已签到", text(later, R.id.integral_stat));
        assertFalse(later.findViewById(R.id.integral_stat).isEnabled());
        click(later, R.id.integral_info_lay);
        UserIntegralActivity points = next(later, UserIntegralActivity.class);
        assertTrue(await(() -> "5".equals(text(points, R.id.integral))));
        assertTrue(await(() -> rows(points) == 1));
        assertEquals("每日签到", ((EXPUserPointLog) ((ArrayWapperRecycleAdapter<?>) list(points).getAdapter()).getItem(0)).sescription);
    }

    @Test
    public void pointsScreenHeaderPagedLogAndHelp() {
        // The seeded account 张三 already has at least 20 points and a log whose last row is 注册赠送.
        signIn("13800000001");
        MainActivity main = meTab();
        click(main, R.id.integral_info_lay);
        UserIntegralActivity points = next(main, UserIntegralActivity.class);
        assertTrue(await(() -> rows(points) > 0 && !text(points, R.id.integral).isEmpty()));
        assertEquals("张三", text(points, R.id.trueName));
        assertEquals("13800000001", text(points, R.id.mobile));
        assertTrue(Integer.parseInt(text(points, R.id.integral)) >= 20);
        assertEquals("每日签到可得5积分", text(points, R.id.desc_tv));
        int count = rows(points);
        ArrayWapperRecycleAdapter<?> log = (ArrayWapperRecycleAdapter<?>) list(points).getAdapter();
        assertEquals("注册赠送", ((EXPUserPointLog) log.getItem(count - 1)).sescription);

        // The whole log fits the first page: a load-more adds no rows, and a second one returns
        // false.
        ListsTest.loadMore(points);
        settle();
        assertEquals(count, rows(points));
        assertFalse(ListsTest.loadMore(points));

        click(points, R.id.help_tv);
        WebUrlActivity help = next(points, WebUrlActivity.class);
        // The help link opens the same page as the linked message in ListsTest, titled 如何获取积分.
        assertEquals(server.url() + "page/help/points.htm", help.getIntent().getStringArrayExtra("url")[0]);
        assertEquals("如何获取积分", help.getIntent().getStringExtra("title"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndStoresText() {
        signedInUser();
        MainActivity main = meTab();
        GridView grid = main.findViewById(R.id.menu1);
        assertEquals("用户反馈", tile(main, R.id.menu1, 2).getTitle());
        // Cell 2 of the first grid is 用户反馈, and clicking it shows a FeedbackDialog as the latest
        // dialog.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);
        // Empty text is refused with the toast 意见不能为空.
        click(dialog.findViewById(R.id.submmit));
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.content)).setText("希望增加夜间模式");
        // tapped twice before the answer: one waiting dialog at a time, none left once answered
        click(dialog.findViewById(R.id.submmit));
        click(dialog.findViewById(R.id.submmit));
        // Success closes the dialog and shows 感谢您的反馈. The last wait checks all shown dialogs, so
        // no MyProgressDialog from either tap stays showing.
        assertTrue(await(() -> !dialog.isShowing()));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyProgressDialog && d.isShowing())));
    }
}
