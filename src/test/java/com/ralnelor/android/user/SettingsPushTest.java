/*
 * Tests the settings screen reached from the me tab's menu grid, and the notifications raised by
 * push broadcasts. settings opens the screen through the grid's third item. pushIcon reads which
 * drawable the push switch shows. pushOnAfterRestart re-runs the application's onCreate and reads
 * the push flag it keeps. The tests toggle push across such restarts, fill and clear the image
 * disk cache, and sign out and check that cookies, stored credentials, badges and the server
 * session are gone. They also send payloads through push and check the notification's text and
 * channel and the screens its tap opens.
 */
package com.ralnelor.android.user;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.bingoogolapple.badgeview.BGABadgeable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnelor.android.R;
import com.ralnelor.android.entity.GridMenu;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.MyMessageListActivity;
import com.ralnelor.android.ui.activity.SettingActivity;
import com.ralnelor.android.ui.activity.WebUrlActivity;
import com.ralnelor.android.util.CUrl;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.cookie.DbCookieStore;

/** The settings screen (push, cache, version, sign-out) and push messages shown as notifications. */
public class SettingsPushTest extends UserBase {

    static SettingActivity settings(MainActivity main) {
        GridView grid = main.findViewById(R.id.menu2);
        // Checks the title at position 2 first, so a reordered menu fails here instead of opening
        // some other screen.
        assertEquals("系统设置", ((GridMenu) grid.getAdapter().getItem(2)).getTitle());
        // Clicks position 2 with id 2; no child view is passed.
        grid.performItemClick(null, 2, 2);
        return next(main, SettingActivity.class);
    }

    static int pushIcon(SettingActivity s) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with R.drawable values.
        return shadowOf(((ImageView) s.findViewById(R.id.notice_volice)).getDrawable()).getCreatedFromResId();
    }

    /** The app's next start: CAppContext.onCreate in a new process, where the image loader is new too. */
    static boolean pushOnAfterRestart() {
        // Destroying the loader lets the rerun onCreate set it up again, since Universal Image
        // Loader keeps its first configuration once initialised.
        ImageLoader.getInstance().destroy();
        // Removes the app from EventBus so the rerun onCreate can register it anew.
        EventBus.getDefault().unregister(app());
        app().onCreate();
        // Reads the flag from the "push_manager" preferences; false is returned when it was never
        // written.
        return app().getSharedPreferences("push_manager", Context.MODE_PRIVATE).getBoolean("push_on", false);
    }

    @Test
    public void settingsPushCacheVersionAndSignOut() throws Exception {
        signedInUser();
        MainActivity main = meTab();
        SettingActivity s = settings(main);
        assertEquals("1.0", text(s, R.id.version));
        // A fresh install starts with push on.
        assertEquals(R.drawable.check_btn_open, pushIcon(s));
        click(s, R.id.notice_volice);
        assertEquals(R.drawable.check_btn_close, pushIcon(s));
        assertFalse(pushOnAfterRestart());
        // A newly opened settings screen also reads the stored off state.
        assertEquals(R.drawable.check_btn_close, pushIcon(settings(main)));
        // The first settings screen is still live and switches push back on.
        click(s, R.id.notice_volice);
        assertTrue(pushOnAfterRestart());

        // 3 << 19 = 1,572,864 bytes = 1.5 × 1,048,576, which the settings screen opened next shows
        // as "1.50M".
        ImageLoader.getInstance().getDiskCache().save(server.url() + "img/big.png", new ByteArrayInputStream(new byte[3 << 19]), null);
        s = settings(main);
        assertEquals("1.50M", text(s, R.id.cache_size));
        click(s, R.id.clear_cache);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // The screen updates its size label right after clearing, with no reopen.
        assertEquals("0.00M", text(s, R.id.cache_size));

        assertEquals(View.VISIBLE, s.findViewById(R.id.btn_login_out).getVisibility());
        settle(); // the sign-in check each settings screen sends answers first, as before a user's tap
        click(s, R.id.btn_login_out);
        // Signing out closes the settings screen at once.
        assertTrue(s.isFinishing());
        // The cookies are cleared asynchronously, so the test waits for them.
        assertTrue(await(() -> DbCookieStore.INSTANCE.getCookies().isEmpty()));
        assertFalse(CAppContext.isLogin);
        // Concatenating the three values equals "" only if the uid, mobile and password are all
        // empty.
        assertEquals("", MessageNotifyTool.getUid() + MessageNotifyTool.getLoginMobile() + MessageNotifyTool.getLoginPwd());
        assertEquals("未登录", text(main, R.id.trueName));
        assertEquals("", text(main, R.id.mobile));
        // With the cookies gone, the server's sign-in check answers with code -1.
        assertEquals(-1L, (long) call(CUrl.check_login).getCode());
    }

    @Test
    public void signOutHidesTheCartBadgeAndTheUnreadDot() {
        settle(); // the app's own start-up check of a kept sign-in, which finds none
        signedInUser(); // with one unread message
        MainActivity main = meTab();
        // Adds four of good 2 with property 21 straight through the server, not through the shop's
        // screens.
        call(CUrl.saveToGoodsCart, "goodId", "2", "propertyId", "21", "count", "4");
        main.refreshGoodCart(); // as the shop's screens do after a change
        BGABadgeable cart = main.findViewById(R.id.goodscar_notification);
        // Both badges appear only after the asynchronous cart and message loads, so they are
        // waited for.
        assertTrue(await(() -> cart.isShowBadge() && MeTest.badge(main)));
        SettingActivity s = settings(main);
        settle(); // the sign-in check the settings screen sends answers first, as before a user's tap
        click(s, R.id.btn_login_out);
        // Both badges are hidden right after the tap, before any server reply.
        assertFalse(cart.isShowBadge());
        assertFalse(MeTest.badge(main));
        settle(); // the sign-out's reply lands in this test
    }

    /** The push service's broadcast of a message; the notification shown for it. */
    static Notification push(String payload) {
        // setPackage limits the broadcast to this app's receivers; the payload goes as UTF-8 bytes
        // beside the action, task id and message id extras.
        app().sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(app().getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))
                .putExtra("taskid", "task1").putExtra("messageid", "msg1"));
        // Running the main looper delivers the broadcast, so the notification is posted before it
        // is read.
        shadowOf(getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 121; assertNotNull fails the test if none was
        // posted.
        Notification n = shadowOf(manager).getNotification(121);
        assertNotNull(n);
        return n;
    }

    @Test
    public void pushOpensTheMessageListOrItsWebPage() {
        signedInUser();
        // pushType 0 with a message type: the tap opens MainActivity and then the message list,
        // two intents in that order.
        Notification n = push("{\"title\":\"新消息\",\"description\":\"你有一条新消息\",\"pushType\":0,"
                + "\"messageType_id\":\"1\",\"messageTypeName\":\"系统消息\"}");
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你有一条新消息", n.extras.getString(Notification.EXTRA_TEXT));
        // The channel named by the notification must exist in the manager.
        assertNotNull(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()));
        // getSavedIntents returns the intents the PendingIntent will start.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
        MyMessageListActivity messages = Robolectric.buildActivity(MyMessageListActivity.class, opens[1]).setup().get();
        // The signed-in user has one message, so the list opened by the second intent shows one
        // row.
        assertTrue(await(() -> rows(messages) == 1));

        // A main screen is started before the second push; with it, the tap carries a single
        // intent.
        Robolectric.buildActivity(MainActivity.class).setup();
        // pushType 1 with a link: the tap opens that page in WebUrlActivity.
        n = push("{\"title\":\"活动\",\"pushType\":1,\"linkUrl\":\"" + server.url() + "page/help/points.htm\"}");
        Intent[] page = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(1, page.length);
        WebUrlActivity web = Robolectric.buildActivity(WebUrlActivity.class, page[0]).setup().get();
        // The address arrives as the first element of the "url" string-array extra.
        assertEquals(server.url() + "page/help/points.htm", web.getIntent().getStringArrayExtra("url")[0]);
        assertEquals("活动", text(web, R.id.head_title));
    }
}
