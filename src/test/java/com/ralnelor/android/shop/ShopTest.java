package com.ralnelor.android.shop;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralnelor.android.AppTest;
import com.ralnelor.android.event.LoginEvent;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.util.CUrl;

import core.parser.BaseParser;
import core.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.xutils.http.cookie.DbCookieStore;

/** Shop tests: a fresh user of their own, calls through the app's HttpUtil, rows of lists. */
public abstract class ShopTest extends AppTest {

    private static final AtomicInteger USERS = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** Signs out what the test signed in, so later tests start as guests. */
    @After
    public void signOut() {
        CAppContext.isLogin = false;
        DbCookieStore.INSTANCE.removeAll();
    }

    /** The server's raw reply to a form post sent through the app's HttpUtil (its cookie session). */
    protected static JSONObject call(String url, String... fields) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        JSONObject[] reply = new JSONObject[1];
        HttpUtil.post(form, url, new BaseParser<String>() {
            @Override
            public void onSuccess(String text) {
                reply[0] = JSON.parseObject(text);
            }
        });
        assertTrue(url, await(() -> reply[0] != null));
        return reply[0];
    }

    /** Registers and signs in a new user as the sign-in screen does; returns the mobile. */
    protected static String signIn() {
        String mobile = String.format("139%08d", USERS.incrementAndGet() % 100000000);
        String code = call(CUrl.getMobileVerifyCode, "phone", mobile, "type", "1").getString("data");
        call(CUrl.saveRegister, "phone", mobile, "password", "123456", "rpassword", "123456", "code", code,
                "trueName", "王五");
        JSONObject login = call(CUrl.login, "loginName", mobile, "password", "123456");
        MessageNotifyTool.setLoginMobile(mobile);
        MessageNotifyTool.setLoginPwd("123456");
        MessageNotifyTool.setUid(JSON.parseObject(login.getString("data")).getString("userId"));
        EventBus.getDefault().post(new LoginEvent(0, login.getString("message")));
        return mobile;
    }

    protected static JSONObject cart() {
        JSONObject reply = call(CUrl.getMyGoodsCartList, "currentPage", "1");
        return reply.getBooleanValue("result") ? JSON.parseObject(reply.getString("data")) : new JSONObject();
    }

    protected static void addToCart(String goodId, String propertyId, int count) {
        assertTrue(call(CUrl.saveToGoodsCart, "goodId", goodId, "propertyId", propertyId, "count", "" + count)
                .getBooleanValue("result"));
    }

    /** Ships an order, as the shop's back office would (the app has no call for it). */
    protected static void ship(String orderId) {
        try {
            Object state = field(server, "state");
            Map<?, ?> orders = field(state, "orders");
            Object order = orders.get(orderId);
            Field status = order.getClass().getDeclaredField("status");
            status.setAccessible(true);
            synchronized (state) {
                status.setInt(order, 30);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view holder at a position, laid out. */
    @SuppressWarnings("unchecked")
    protected static <H extends RecyclerView.ViewHolder> H row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return (H) list.findViewHolderForAdapterPosition(position);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** The value of a field the screen keeps to itself. */
    protected static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            T value = (T) f.get(owner);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets xUtils take the next @Event click at once. */
    protected static void clickSoon() {
        try {
            Field f = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
