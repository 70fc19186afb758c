/*
 * Walks each shop job from the screen a user starts it on. These are categories and goods from the
 * main screen's discounts tab, search, the goods detail and its cart dialog, the cart, the
 * confirm-order screen and my orders. Carts and orders are seeded through inherited helpers such
 * as addToCart and placeOrder. Server state is then checked through cartRows and orders as well as
 * through the views. The money values follow from prices used throughout: oranges at 29.90
 * (property 11) or 52.50 (property 12), apples at 19.80, rice at 45.00, and an 8.00 express fee.
 */
package com.ralnelor.android.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralnelor.android.R;
import com.ralnelor.android.entity.GridMenu;
import com.ralnelor.android.ui.activity.GoodsCartActivity;
import com.ralnelor.android.ui.activity.GoodsClassListActivity;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.ui.activity.GoodsListActivity;
import com.ralnelor.android.ui.activity.GoodsOrderDetailActivity;
import com.ralnelor.android.ui.activity.GoodsOrderListActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.MakeGoodsCartOrderActivity;
import com.ralnelor.android.ui.activity.NewsSearchListActivity;
import com.ralnelor.android.ui.activity.PickSiteListSelectActivity;
import com.ralnelor.android.ui.fragment.GoodsOrderListFragment;
import com.ralnelor.android.ui.fragment.NewsSearchFragment;
import com.ralnelor.android.ui.fragment.Tab2Fragment;
import com.ralnelor.android.ui.fragment.UserMeFragment;

import core.webview.TencentWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each shop job from the screen a user reaches it from, against the server in stubs/. */
public class ShopJobsTest extends ShopTest {

    /**
     * Rice without a property, then two oranges of property 11. The order detail lists its items
     * in this order, so the oranges are child 1.
     */
    private static final String RICE_AND_TWO_ORANGES =
            "[{\"goodId\":\"3\",\"propertyId\":\"\",\"count\":\"1\"},{\"goodId\":\"1\",\"propertyId\":\"11\",\"count\":\"2\"}]";

    /** The main screen's discounts tab, tapped, with its categories loaded. */
    private static Tab2Fragment discountsTab() {
        // Index 1 of the tab indicator is the discounts tab. Its two-entry menu loads
        // asynchronously, so each test waits for it before tapping.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.fade_tab_indicator)).getChildAt(1).performClick();
        Tab2Fragment tab = fragment(main, Tab2Fragment.class);
        ViewGroup menu = tab.getView().findViewById(R.id.menu);
        assertTrue(await(() -> menu.getChildCount() == 2));
        return tab;
    }

    /**
     * Reads the text of a text view found by id inside a list row's item view.
     */
    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsClassesOpenFromTheDiscountsTabAndPage() {
        Tab2Fragment tab = discountsTab();
        ((ViewGroup) tab.getView().findViewById(R.id.menu)).getChildAt(1).performClick(); // 优惠商城, category 1
        GoodsClassListActivity classes = next(tab.getActivity(), GoodsClassListActivity.class);
        RecyclerView list = field(classes, "listView");
        // The category holds two classes, and loading page 2 must add none, so the count stays at
        // 2.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        classes.onBGARefreshLayoutBeginLoadingMore(classes.findViewById(R.id.refreshLayout)); // page 2: the end
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder grain = row(list, 1);
        assertEquals("粮油副食", text(grain, R.id.title));
        grain.itemView.performClick();
        GoodsListActivity goods = next(classes, GoodsListActivity.class);
        // The class id 2 and the class title travel to the goods list in the intent.
        assertEquals("2", goods.getIntent().getStringExtra("class_id"));
        assertEquals("粮油副食", text(goods, R.id.head_title));
    }

    @Test
    public void goodsOfAClassShowPricesAndOpenTheDetail() {
        // Opened directly with the category extras that the discounts menu entry passes.
        GoodsClassListActivity classes = Robolectric.buildActivity(GoodsClassListActivity.class,
                new Intent().putExtra("goods_cat_id", "1").putExtra("className", "优惠商城")).setup().get();
        RecyclerView classList = field(classes, "listView");
        assertTrue(await(() -> classList.getAdapter().getItemCount() == 2));
        row(classList, 0).itemView.performClick();
        GoodsListActivity goods = next(classes, GoodsListActivity.class);
        RecyclerView list = field(goods, "listView");
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        goods.onBGARefreshLayoutBeginLoadingMore(goods.findViewById(R.id.refreshLayout));
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder apple = row(list, 1);
        assertEquals("红富士苹果", text(apple, R.id.name));
        // Row 1 is the apple: sale price 19.80 and original price 25.00, the latter drawn with the
        // strike-through flag set.
        assertEquals("19.80", text(apple, R.id.goods_price));
        TextView original = apple.itemView.findViewById(R.id.original_price);
        assertEquals("25.00", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        apple.itemView.performClick();
        assertEquals("2", next(goods, GoodsDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void theDiscountsTabSearchFindsGoods() {
        Tab2Fragment tab = discountsTab();
        tab.getView().findViewById(R.id.search_lay).performClick();
        NewsSearchListActivity search = next(tab.getActivity(), NewsSearchListActivity.class);
        RecyclerView list = field(fragment(search, NewsSearchFragment.class), "listView");
        EditText word = search.findViewById(R.id.search_edit);
        // The surrounding spaces must not stop the match, so one result is expected.
        word.setText(" 苹果 ");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        RecyclerView.ViewHolder apple = row(list, 0);
        assertEquals("红富士苹果", text(apple, R.id.name));
        apple.itemView.performClick();
        assertEquals("2", next(search, GoodsDetailActivity.class).getIntent().getStringExtra("id"));

        word.setText("榴莲"); // no goods have it
        search.findViewById(R.id.tv_search).performClick();
        // A search with no match shows 暂无数据 and clears the earlier apple row from the adapter.
        assertTrue(await(() -> shows(search.getWindow().getDecorView(), "暂无数据")));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void goodsDetailShowsBannerPricesWebPageAndCartBadge() {
        signIn();
        // Two cart rows with one and two units give a badge of 3, so the badge sums units rather
        // than counting rows.
        addToCart("2", "21", 1);
        addToCart("3", "", 2);
        GoodsDetailActivity detail = detail(0);
        assertEquals("赣南脐橙", text(detail, R.id.goods_name));
        assertEquals("29.90", text(detail, R.id.goods_price));
        TextView original = detail.findViewById(R.id.original_price);
        // The original price keeps a leading space in its text and is struck through.
        assertEquals(" 39.90", original.getText().toString());
        assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The banner counter reads 1/2, meaning the first of two images.
        assertEquals("1/2", text(detail, R.id.more));
        assertTrue(((TencentWebView) detail.findViewById(R.id.webview)).getUrl().endsWith("/toutiao/page/goods/1.htm"));
        assertTrue(await(() -> "3".equals(badge(detail))));
    }

    @Test
    public void aChosenPropertyAndQuantityGoIntoTheCart() {
        signIn();
        GoodsDetailActivity detail = detail(0);
        detail.findViewById(R.id.add_goodcart_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup specs = dialog.findViewById(R.id.class_contain);
        assertEquals(2, specs.getChildCount());
        specs.getChildAt(1).performClick(); // 10斤装, 5 in stock
        // Choosing that property switches the shown price to 52.50.
        assertEquals(" 52.50", ((TextView) dialog.findViewById(R.id.goods_price)).getText().toString());
        // Five taps raise the quantity from 1 to 6, one over the stock of 5.
        for (int i = 0; i < 5; i++) {
            dialog.findViewById(R.id.ivGoodsAdd).performClick();
        }
        dialog.findViewById(R.id.add_goodcart_lay).performClick(); // 6
        // The dialog refuses with 库存不足 and stays open so the quantity can be lowered.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Four taps down leave 2, within stock.
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(R.id.ivGoodsMinus).performClick();
        }
        dialog.findViewById(R.id.add_goodcart_lay).performClick(); // 2
        assertFalse(dialog.isShowing());
        assertTrue(await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(await(() -> "2".equals(badge(detail))));

        detail.findViewById(R.id.add_goodcart_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_goodcart_lay).performClick(); // one 5斤装
        assertTrue(await(() -> "3".equals(badge(detail))));
        // The cart has two rows but three units: two properties of the same goods stay separate
        // rows, while the badge sums to 3.
        assertEquals(2, cartRows().size());
    }

    @Test
    public void theCartChecksCountsRemovesAndTotalsCheckedRows() {
        signIn();
        // The rows in order are two oranges of property 11 (59.80), one apple (19.80) and four
        // oranges of property 12 (4 × 52.50 = 210.00).
        addToCart("1", "11", 2);
        addToCart("2", "21", 1);
        addToCart("1", "12", 4);
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("class_id", "1").putExtra("class_name", "生鲜水果")).setup().get();
        // The cart opens from the goods list's cart icon.
        goods.findViewById(R.id.goodscar_notification).performClick();
        GoodsCartActivity cart = next(goods, GoodsCartActivity.class);
        RecyclerView list = field(cart, "listView");
        assertTrue(await(() -> list.getAdapter().getItemCount() == 3));
        // Checking row 0 alone totals 2 × 29.90 = 59.80. Select-all then adds 19.80 and 210.00,
        // giving 289.60.
        tap(list, 0, R.id.radio_button);
        assertEquals("59.80", text(cart, R.id.total_price));
        CheckBox all = field(cart, "radio_button");
        all.performClick();
        assertEquals("289.60", text(cart, R.id.total_price));
        tap(list, 2, R.id.ivGoodsAdd); // 5 of 5
        assertTrue(await(() -> cartRows().getJSONObject(2).getIntValue("count") == 5));
        // Row 2 at five units is 262.50, so the total rises to 59.80 + 19.80 + 262.50 = 342.10.
        assertEquals("342.10", text(cart, R.id.total_price));
        tap(list, 2, R.id.ivGoodsAdd); // 6 of 5
        assertTrue(await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast())));
        // The refused sixth unit leaves the server count at 5 and the total unchanged.
        assertEquals(5, cartRows().getJSONObject(2).getIntValue("count"));
        assertEquals("5", text(row(list, 2), R.id.tvGoodsSelectNum)); // the refused unit is taken off again
        assertEquals("342.10", text(cart, R.id.total_price));
        // Row 0 drops to one unit, and deleting row 2 then leaves 29.90 + 19.80 = 49.70.
        tap(list, 0, R.id.ivGoodsMinus);
        assertTrue(await(() -> cartRows().getJSONObject(0).getIntValue("count") == 1));
        tap(list, 2, R.id.img_del);
        assertTrue(await(() -> cartRows().size() == 2));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("49.70", text(cart, R.id.total_price));
        // Select-all stays checked, since both remaining rows are still checked.
        assertTrue(all.isChecked());
    }

    @Test
    public void anOrderIsMadeFromTheCheckedRowsForExpressOrPickUp() {
        signIn();
        // The rows are two oranges (59.80), one apple (19.80) and one rice (45.00).
        addToCart("1", "11", 2);
        addToCart("2", "21", 1);
        addToCart("3", "", 1);
        GoodsCartActivity cart = cartScreen(3);
        // Submitting with nothing checked is refused with a toast, before any screen opens.
        cart.findViewById(R.id.submmit_lay).performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 2 are checked, so the apple is left out and the confirm screen lists the
        // oranges and the rice.
        MakeGoodsCartOrderActivity order = confirm(cart, 0, 2);
        ViewGroup items = order.findViewById(R.id.item_gridview);
        assertEquals(2, items.getChildCount());
        assertEquals("东北大米", ((TextView) items.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("王五", text(order, R.id.edit_trueName));
        assertEquals("8.00", text(order, R.id.ship_price));
        // Express delivery: 59.80 + 45.00 for the goods plus the 8.00 fee gives 112.80.
        assertEquals("112.80", text(order, R.id.total_integral));

        order.findViewById(R.id.shipType_2).performClick();
        // Switching to pick-up drops the fee, leaving 104.80.
        assertEquals("104.80", text(order, R.id.total_integral));
        order.findViewById(R.id.select_lay).performClick();
        // The site picker is started for a result. Its intent is kept so the picker's answer can
        // be delivered back to this screen.
        Intent pick = shadowOf(order).peekNextStartedActivityForResult().intent;
        PickSiteListSelectActivity sites = next(order, PickSiteListSelectActivity.class);
        RecyclerView list = field(sites, "listView");
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        row(list, 1).itemView.performClick();
        assertTrue(sites.isFinishing());
        // Robolectric does not pass one activity's result to another on its own, so the result
        // code and intent are handed over here.
        shadowOf(order).receiveResult(pick, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        assertEquals("西湖路12号", text(order, R.id.picker_address));
    }

    @Test
    public void aSubmittedOrderIsOnTheServerAndLeavesTheCart() {
        signIn();
        addToCart("1", "11", 2);
        addToCart("2", "21", 1);
        addToCart("3", "", 1);
        MakeGoodsCartOrderActivity order = confirm(cartScreen(3), 0, 2);
        ((EditText) order.findViewById(R.id.edit_trueName)).setText("");
        order.findViewById(R.id.submmit_lay).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.edit_trueName)).setText("赵六");
        ((EditText) order.findViewById(R.id.edit_address)).setText("南大街5号");
        order.findViewById(R.id.submmit_lay).performClick();
        assertTrue(await(order::isFinishing));
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        next(order, GoodsOrderListActivity.class);

        // The one order holds 2 oranges and 1 rice, so goods_amount is 3 and totalPrice is the
        // express total 112.80.
        JSONArray placed = orders("-99");
        assertEquals(1, placed.size());
        JSONObject placedOrder = placed.getJSONObject(0);
        assertEquals("112.80", placedOrder.getString("totalPrice"));
        assertEquals(3, placedOrder.getIntValue("goods_amount"));
        assertEquals("赵六", placedOrder.getJSONObject("address").getString("trueName"));
        // Only the ordered rows leave the cart; the unchecked apple row stays.
        JSONArray left = cartRows();
        assertEquals(1, left.size());
        assertEquals("2", left.getJSONObject(0).getString("goods_id"));
    }

    @Test
    public void myOrdersPageByStateAndOpenTheDetail() {
        signIn();
        String last = null;
        // Eleven orders are one more than a page of ten, so a load-more is needed to see them all.
        for (int i = 0; i < 11; i++) {
            last = placeOrder("[{\"goodId\":\"2\",\"propertyId\":\"21\",\"count\":\"1\"}]");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.fade_tab_indicator)).getChildAt(4).performClick();
        GridView menu = fragment(main, UserMeFragment.class).getView().findViewById(R.id.menu2);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((GridMenu) menu.getAdapter().getItem(i)).getTitle().equals("我的订单")) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        GoodsOrderListActivity orders = next(main, GoodsOrderListActivity.class);
        // Tab 0 first shows ten rows, and the load-more brings in the eleventh.
        GoodsOrderListFragment all = tab(orders, 0, 10);
        all.onBGARefreshLayoutBeginLoadingMore(field(all, "refreshLayout"));
        RecyclerView list = field(all, "listView");
        assertTrue(await(() -> list.getAdapter().getItemCount() == 11));
        tab(orders, 1, 10);
        assertTrue(await(() -> shows(tab(orders, 2, 0).getView(), "暂无订单")));
        // Row 0 is the newest order, so its detail carries the id of the last one placed.
        row(list, 0).itemView.performClick();
        assertEquals(last, next(orders, GoodsOrderDetailActivity.class).getIntent().getStringExtra("orderId"));
    }

    /** The detail screen of the signed-in user's only order, opened from my orders. */
    private static GoodsOrderDetailActivity orderDetail() {
        GoodsOrderListActivity orders = Robolectric.buildActivity(GoodsOrderListActivity.class,
                new Intent().putExtra("currentTab", 0)).setup().get();
        row(field(tab(orders, 0, 1), "listView"), 0).itemView.performClick();
        GoodsOrderDetailActivity detail = next(orders, GoodsOrderDetailActivity.class);
        // The detail loads asynchronously, and goodsOrderDetail is set once the reply has arrived.
        assertTrue(await(() -> field(detail, "goodsOrderDetail") != null));
        return detail;
    }

    @Test
    public void anOrderIsCancelledDeletedOrReceivedWhereItsStateAllows() {
        signIn();
        placeOrder(RICE_AND_TWO_ORANGES);
        GoodsOrderDetailActivity detail = orderDetail();
        ViewGroup items = detail.findViewById(R.id.item_gridview);
        assertEquals(2, items.getChildCount());
        // Item 1 is the oranges: count x2 and a unit price of 29.90 with a leading space.
        assertEquals("x2", ((TextView) items.getChildAt(1).findViewById(R.id.count_tv)).getText().toString());
        assertEquals(" 29.90", ((TextView) items.getChildAt(1).findViewById(R.id.price)).getText().toString());
        // A submitted order offers only cancel; confirm and delete are hidden.
        assertEquals("已提交", text(detail, R.id.status));
        assertEquals(View.GONE, visibility(detail, R.id.btn_confirm));
        assertEquals(View.GONE, visibility(detail, R.id.btn_delete));
        detail.findViewById(R.id.btn_cancle).performClick();
        // The cancel takes effect only after the dialog's yes. The order then has status 0, and
        // delete replaces cancel.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(await(() -> visibility(detail, R.id.btn_delete) == View.VISIBLE));
        assertEquals(View.GONE, visibility(detail, R.id.btn_cancle));
        assertEquals(0, orders("-99").getJSONObject(0).getIntValue("status"));
        detail.findViewById(R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting finishes the screen and removes the order from the server list.
        assertTrue(await(detail::isFinishing));
        assertEquals(0, orders("-99").size());

        // A shipped order can no longer be cancelled, and confirming its receipt moves it to
        // status 40.
        ship(placeOrder(RICE_AND_TWO_ORANGES));
        GoodsOrderDetailActivity shipped = orderDetail();
        assertEquals(View.GONE, visibility(shipped, R.id.btn_cancle));
        shipped.findViewById(R.id.btn_confirm).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(await(shipped::isFinishing));
        assertEquals(40, orders("-99").getJSONObject(0).getIntValue("status"));
    }
}
