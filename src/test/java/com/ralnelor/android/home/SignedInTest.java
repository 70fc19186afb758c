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
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.FadeTabIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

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
    public void newUser() {
        String[] user = register();
        mobile = user[0];
        userId = user[1];
        settle();  // the app's own start-up check of a kept sign-in, which finds none
        DbCookieStore.INSTANCE.removeAll();
        CAppContext.isLogin = false;
    }

    /** Registers a new user with the password 123456: its mobile and id. */
    static String[] register() {
        String mobile = "139" + String.format("%08d", new Random().nextInt(100_000_000));
        String code = call(CUrl.getMobileVerifyCode, "phone", mobile, "type", "1").getData();
        return new String[]{mobile, call(CUrl.saveRegister, "phone", mobile, "password", "123456", "rpassword",
                "123456", "code", code).getData()};
    }

    @Test
    public void keptSignInSignsInAgainAtStartAndTheMenuLoads() {
        MessageNotifyTool.setLoginMobile(mobile);
        MessageNotifyTool.setLoginPwd("123456");
        StartUpService.start(app(), 1);
        assertTrue(await(() -> CAppContext.isLogin));
        assertEquals(userId, MessageNotifyTool.getUid());
        assertEquals(userId, call(CUrl.check_login).getData());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(() -> EXPAppMenuShort.getByEmAppMenuPos("index").size() == 2));
        assertEquals("办事指南", EXPAppMenuShort.getByEmAppMenuPos("me").get(0).title);
    }

    @Test
    public void cartCountShowsOnHomeAndTabHeadersHidesAtZeroAndATapOpensTheCart() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BGABadgeLinearLayout[] badges = badges(main);
        badges[2].performClick();
        GoodsCartActivity cart = next(main, GoodsCartActivity.class);

        cart.saveToGoodsCart("1", "11", "2");
        assertTrue(await(() -> badges[0].isShowBadge()));
        for (BGABadgeLinearLayout badge : badges) {
            assertTrue(badge.isShowBadge());
            assertEquals("2", badge.getBadgeViewHelper().getBadgeText());
        }
        String row = JSON.parseObject(call(CUrl.getMyGoodsCartList).getData(), EXPGoodsCart.class).items.get(0).id;
        cart.saveMoveFromGoodsCart(new String[]{row});
        assertTrue(await(() -> !badges[0].isShowBadge()));
        for (BGABadgeLinearLayout badge : badges) {
            assertFalse(badge.isShowBadge());
        }
    }

    @Test
    public void unreadDotOnTheFifthTabHidesOnceTheMessageIsRead() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BGABadgeTextView me = (BGABadgeTextView) ((FadeTabIndicator) main.findViewById(R.id.fade_tab_indicator))
                .getChildAt(4);
        me.performClick();
        assertTrue(await(me::isShowBadge));

        UserMessageJson message = JSON.parseArray(call(CUrl.getMyMessageList).getData(), UserMessageJson.class).get(0);
        Robolectric.buildActivity(MessageDetailActivity.class, new Intent().putExtra("data", message)).setup();
        assertTrue(await(() -> !me.isShowBadge()));
    }

    /** The cart badge of each of the four tabs with a header. */
    private static BGABadgeLinearLayout[] badges(MainActivity main) {
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        BGABadgeLinearLayout[] badges = new BGABadgeLinearLayout[4];
        for (int i = 0; i < 4; i++) {
            badges[i] = tabs.getItem(i).getView().findViewById(R.id.goodscar_notification);
        }
        return badges;
    }

    /** Signs the user in as CAppContext.doLogin does. */
    private void signIn() {
        call(CUrl.login, "loginName", mobile, "password", "123456");
        MessageNotifyTool.setUid(userId);
        MessageNotifyTool.setLoginMobile(mobile);
        MessageNotifyTool.setLoginPwd("123456");
    }

    /** Posts the fields to url and waits for the reply's envelope. */
    static CoreDomain call(String url, String... fields) {
        Map<String, String> post = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            post.put(fields[i], fields[i + 1]);
        }
        CoreDomain[] reply = new CoreDomain[1];
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String data) {
                reply[0] = obj;
            }

            @Override
            public void pareserAll(CoreDomain obj, List<String> data) {
                reply[0] = obj;
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                reply[0] = obj;
            }
        });
        assertTrue(await(() -> reply[0] != null));
        return reply[0];
    }
}
