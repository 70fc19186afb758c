package com.ralnelor.android.shop;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralnelor.android.AppTest;
import com.ralnelor.android.R;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.activity.GoodsCartActivity;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.ui.activity.GoodsListActivity;
import com.ralnelor.android.ui.activity.GoodsOrderListActivity;
import com.ralnelor.android.ui.activity.MakeGoodsCartOrderActivity;
import com.ralnelor.android.ui.fragment.GoodsOrderListFragment;
import com.ralnelor.android.util.CUrl;

import core.po.CoreDomain;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.cookie.DbCookieStore;

/**
 * Shop tests: each signs in a new user of its own where the cart or orders matter, and reaches the
 * screens as the app does. Seed goods: 1 赣南脐橙 (spec 11 5斤装 29.90, spec 12 10斤装 52.50 with 5 in
 * stock), 2 红富士苹果 (spec 21 19.80), 3 东北大米 (no spec, 45.00); class 1 holds 1 and 2.
 */
public abstract class ShopTest extends AppTest {

    /** Each test starts and ends as a guest. */
    @Before
    @After
    public void signOut() {
        CAppContext.isLogin = false;
        DbCookieStore.INSTANCE.removeAll();
    }

    /** A new user named 王五 (the confirm screen's default name), signed in. */
    protected static void signIn() {
        signedInUser("trueName", "王五");
    }

    protected static JSONArray cartRows() {
        CoreDomain reply = call(CUrl.getMyGoodsCartList, "currentPage", "1");
        return reply.getResult() ? JSON.parseObject(reply.getData()).getJSONArray("items") : new JSONArray();
    }

    protected static void addToCart(String goodId, String propertyId, int count) {
        assertTrue(call(CUrl.saveToGoodsCart, "goodId", goodId, "propertyId", propertyId, "count", "" + count)
                .getResult());
    }

    /** The signed-in user's orders in a state filter (-99 all), newest first. */
    protected static JSONArray orders(String status) {
        CoreDomain reply = call(CUrl.getMyGoodsOrderList, "currentPage", "1", "status", status);
        return reply.getResult() ? JSON.parseArray(reply.getData()) : new JSONArray();
    }

    /** Places an order (goods as the confirm screen sends them) for pick-up at site 1; returns its id. */
    protected static String placeOrder(String goods) {
        CoreDomain reply = call(CUrl.submmitGoodsCartOrder, "goods", goods, "trueName", "王五",
                "telephone", "13900000000", "shippingType", "pickedup", "picksite_id", "1");
        return JSON.parseObject(reply.getData()).getString("order_id");
    }

    /** Ships an order, as the shop's back office would (the app has no call for it). */
    protected static void ship(String orderId) {
        Object state = field(server, "state");
        Map<?, ?> orders = field(state, "orders");
        Object order = orders.get(orderId);
        synchronized (state) {
            try {
                Field status = order.getClass().getDeclaredField("status");
                status.setAccessible(true);
                status.setInt(order, 30);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The detail screen of a goods item of class 1 (0 赣南脐橙, 1 红富士苹果), opened from its list. */
    protected static GoodsDetailActivity detail(int position) {
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("class_id", "1").putExtra("class_name", "生鲜水果")).setup().get();
        RecyclerView list = field(goods, "listView");
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        row(list, position).itemView.performClick();
        GoodsDetailActivity detail = next(goods, GoodsDetailActivity.class);
        assertTrue(await(() -> field(detail, "goodsDetail") != null));
        return detail;
    }

    /** The cart badge's count, or null when it is hidden. */
    protected static String badge(Activity activity) {
        BGABadgeLinearLayout badge = activity.findViewById(R.id.goodscar_notification);
        return badge.isShowBadge() ? badge.getBadgeViewHelper().getBadgeText() : null;
    }

    /** The signed-in user's cart screen, loaded with the given number of rows. */
    protected static GoodsCartActivity cartScreen(int rows) {
        GoodsCartActivity cart = Robolectric.buildActivity(GoodsCartActivity.class).setup().get();
        RecyclerView list = field(cart, "listView");
        assertTrue(await(() -> list.getAdapter().getItemCount() == rows));
        return cart;
    }

    /** The confirm screen for the given cart rows, checked and sent to checkout, loaded. */
    protected static MakeGoodsCartOrderActivity confirm(GoodsCartActivity cart, int... checked) {
        RecyclerView list = field(cart, "listView");
        for (int i : checked) {
            tap(list, i, R.id.radio_button);
        }
        cart.findViewById(R.id.submmit_lay).performClick();
        MakeGoodsCartOrderActivity order = next(cart, MakeGoodsCartOrderActivity.class);
        assertTrue(await(() -> field(order, "makeGoodsOrder") != null));
        return order;
    }

    /** Shows an order list tab and waits for its rows. */
    protected static GoodsOrderListFragment tab(GoodsOrderListActivity orders, int index, int rows) {
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(index);
        GoodsOrderListFragment tab = field(orders, new String[]{"allFragment", "submittedFragment", "completedFragment"}[index]);
        RecyclerView list = field(tab, "listView");
        assertTrue(await(() -> list.getAdapter().getItemCount() == rows));
        return tab;
    }

    /** Answers the latest confirm dialog. */
    protected static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    protected static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when a view under root shows the text (as the empty view does). */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps a view in a list row. */
    protected static void tap(RecyclerView list, int position, int id) {
        row(list, position).itemView.findViewById(id).performClick();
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

    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** The value of a field an object keeps to itself. */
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
}
