/*
 * Covers three signed-in features against the server, each with a freshly registered user who
 * starts signed out. In the first, a kept mobile and password let the start-up service sign in
 * again, after which MainActivity loads the menu. In the second, adding to and removing from the
 * cart drives the count badge on four tab headers together. In the third, the unread dot on the
 * fifth tab hides once a message is opened.
 */
package com.ralnelor.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.AppTest;
import com.ralnelor.android.R;
import com.ralnelor.android.base.StartUpService;
import com.ralnelor.android.entity.EXPGoodsCart;
import com.ralnelor.android.entity.UserMessageJson;
import com.ralnelor.android.table.EXPAppMenuShort;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.activity.GoodsCartActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.MessageDetailActivity;
import com.ralnelor.android.util.CUrl;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.badgeview.BGABadgeTextView;
import core.view.FadeTabIndicator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.xutils.http.cookie.DbCookieStore;

/** Jobs of a user who signs in: the kept sign-in and the menu loaded at start, the cart badge, the unread dot. */
public class SignedInTest extends AppTest {

    private String mobile;
    private String userId;

    /** A new user of this test's own, registered on the server; nobody is signed in. */
    @Before
    public void register() {
        mobile = newUser();
        // registeredId is read immediately after newUser, so userId matches the mobile just
        // registered.
        userId = registeredId;
        settle();  // the app's own start-up check of a kept sign-in, which finds none
        // Clearing the cookies and the static login flag keeps a session from an earlier test or
        // from the start-up check from counting as a sign-in here.
        DbCookieStore.INSTANCE.removeAll();
        CAppContext.isLogin = false;
    }

    @Test
    public void keptSignInSignsInAgainAtStartAndTheMenuLoads() {
        // The stored mobile and password are what the start-up service, started with mode 1,
        // replays to sign in again.
        MessageNotifyTool.setLoginMobile(mobile);
        MessageNotifyTool.setLoginPwd("123456");
        StartUpService.start(app(), 1);
        assertTrue(await(() -> CAppContext.isLogin));
        assertEquals(userId, MessageNotifyTool.getUid());
        // check_login answering with the same id shows that the server also holds the session, not
        // only the client's flag.
        assertEquals(userId, call(CUrl.check_login).getData());

        Robolectric.buildActivity(MainActivity.class).setup();
        // Building MainActivity starts the menu load; the awaited condition is two entries stored
        // for the "index" position.
        assertTrue(await(() -> EXPAppMenuShort.getByEmAppMenuPos("index").size() == 2));
        assertEquals("办事指南", EXPAppMenuShort.getByEmAppMenuPos("me").get(0).title);
    }

    @Test
    public void cartCountShowsOnHomeAndTabHeadersHidesAtZeroAndATapOpensTheCart() {
        signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BGABadgeLinearLayout[] badges = badges(main);
        // The header badge on the third tab doubles as the cart button.
        badges[2].performClick();
        GoodsCartActivity cart = next(main, GoodsCartActivity.class);

        cart.saveToGoodsCart("1", "11", "2", null);
        // Only the first badge is awaited, then every badge is checked at once, because all four
        // are expected to change together.
        assertTrue(await(() -> badges[0].isShowBadge()));
        for (BGABadgeLinearLayout badge : badges) {
            assertTrue(badge.isShowBadge());
            assertEquals("2", badge.getBadgeViewHelper().getBadgeText());
        }
        // The cart row id exists only on the server, so the current cart list is fetched to get it
        // before removing.
        String row = JSON.parseObject(call(CUrl.getMyGoodsCartList).getData(), EXPGoodsCart.class).items.get(0).id;
        cart.saveMoveFromGoodsCart(new String[]{row});
        // With the only row removed the count reaches zero, and every badge hides rather than
        // showing 0.
        assertTrue(await(() -> !badges[0].isShowBadge()));
        for (BGABadgeLinearLayout badge : badges) {
            assertFalse(badge.isShowBadge());
        }
    }

    @Test
    public void unreadDotOnTheFifthTabHidesOnceTheMessageIsRead() {
        signIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BGABadgeTextView me = (BGABadgeTextView) ((FadeTabIndicator) main.findViewById(R.id.fade_tab_indicator))
                .getChildAt(4);
        me.performClick();
        // The dot appears once the fifth tab has been opened, before any message is read.
        assertTrue(await(me::isShowBadge));

        UserMessageJson message = JSON.parseArray(call(CUrl.getMyMessageList).getData(), UserMessageJson.class).get(0);
        // Opening the detail screen with the first message from the server list, passed as the
        // "data" extra, is what clears the dot.
        Robolectric.buildActivity(MessageDetailActivity.class, new Intent().putExtra("data", message)).setup();
        assertTrue(await(() -> !me.isShowBadge()));
    }

    /** The cart badge of each of the four tabs with a header. */
    private static BGABadgeLinearLayout[] badges(MainActivity main) {
        // Reaching into the adapter's fragments works only after setup() has created their views;
        // getView() would otherwise have no view to search.
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        BGABadgeLinearLayout[] badges = new BGABadgeLinearLayout[4];
        // Indices 0 to 3 cover the four tabs whose header has a cart badge.
        for (int i = 0; i < 4; i++) {
            badges[i] = tabs.getItem(i).getView().findViewById(R.id.goodscar_notification);
        }
        return badges;
    }
}
