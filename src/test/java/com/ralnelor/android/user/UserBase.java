package com.ralnelor.android.user;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnelor.android.AppTest;
import com.ralnelor.android.R;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.xutils.http.cookie.DbCookieStore;

/** Helpers of the user tests: a signed-out start, fresh accounts and requests as the app sends them. */
abstract class UserBase extends AppTest {
    private static final AtomicInteger lastMobile = new AtomicInteger((int) Math.floorMod(System.nanoTime(), 10000000L));

    /** The sign-in state is static and the cookies outlive a test: each test starts signed out. */
    @Before
    public void signedOut() {
        CAppContext.isLogin = false;
        DbCookieStore.INSTANCE.removeAll();
    }

    /** Posts as the app does and waits for the reply: the envelope, its data in getData(). */
    static CoreDomain post(String url, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        AtomicReference<CoreDomain> reply = new AtomicReference<>();
        HttpUtil.post(params, url, new BaseParser<String>() {
            @Override
            public void onSuccess(String body) {
                reply.set(JSON.parseObject(body, CoreDomain.class));
                super.onSuccess(body);
            }
        });
        assertTrue("no reply from " + url, await(() -> reply.get() != null));
        return reply.get();
    }

    static String newMobile() {
        return "139" + String.format("%08d", lastMobile.incrementAndGet() % 100000000);
    }

    /** Registers a new account with password 123456 (no sign-in); its mobile. */
    static String newUser() {
        return newUser("");
    }

    static String newUser(String inviter) {
        String mobile = newMobile();
        String code = post(CUrl.getMobileVerifyCode, "phone", mobile, "type", "1").getData();
        assertTrue(post(CUrl.saveRegister, "phone", mobile, "code", code, "password", "123456",
                "rpassword", "123456", "inviter", inviter).getResult());
        return mobile;
    }

    /** Signs in as CAppContext.doLogin does, keeping what the sign-in screen keeps. */
    static void signIn(String mobile) {
        CoreDomain reply = post(CUrl.login, "loginName", mobile, "password", "123456", "ClientID", "");
        assertTrue(reply.getMessage(), reply.getResult());
        MessageNotifyTool.setLoginMobile(mobile);
        MessageNotifyTool.setLoginPwd("123456");
        MessageNotifyTool.setUid(JSON.parseObject(reply.getData()).getString("userId"));
        CAppContext.isLogin = true;
    }

    /** A fresh account, signed in. */
    static String signedInUser() {
        String mobile = newUser();
        signIn(mobile);
        return mobile;
    }

    /** The app's main screen with its "me" tab shown and loaded. */
    static MainActivity meTab() {
        return showMe(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static MainActivity showMe(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        TextView name = main.findViewById(R.id.trueName);
        assertTrue(await(() -> name.getText().length() > 0 || "未登录".equals(String.valueOf(name.getHint()))));
        return main;
    }

    /** The list of a list screen, null while its loading or empty view stands in its place. */
    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.listView);
    }

    static int rows(Activity a) {
        return list(a) == null ? -1 : list(a).getAdapter().getItemCount();
    }

    /** Whether a view showing the text is on the screen. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** A tap; xUtils would drop an @Event click within 300 ms of the last one, so that clock is reset. */
    static void click(View v) {
        resetClicks();
        assertTrue(v.performClick());
        shadowOf(getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View screen, int id) {
        click(screen.findViewById(id));
    }

    static void resetClicks() {
        try {
            java.lang.reflect.Field f = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The address of the picture an image view shows, as the image loader keeps it; "" for none loaded. */
    static String shownUrl(ImageView v) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return "";
        }
        Bitmap shown = ((BitmapDrawable) v.getDrawable()).getBitmap();
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        for (String key : cache.keys()) {
            if (cache.get(key) == shown) {
                return key.substring(0, key.lastIndexOf('_'));
            }
        }
        return "";
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
