/*
 * Checks, one at a time, the rules beneath the shop screens. Quantities never fall below one or
 * rise above stock, and cart totals stay exact to the cent as rows are checked, unchecked or
 * reloaded. The confirm screen requires certain fields, and each order state allows only certain
 * actions. Each test seeds its cart or orders through inherited helpers, then checks both the
 * screen and the server's cart rows or order list. In the asserts, status 10 is a submitted order,
 * 0 a cancelled one and 40 a received one.
 */
package com.ralnelor.android.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.ui.activity.GoodsCartActivity;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.ui.activity.GoodsOrderDetailActivity;
import com.ralnelor.android.ui.activity.GoodsOrderListActivity;
import com.ralnelor.android.ui.activity.MakeGoodsCartOrderActivity;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;
import com.ralnelor.android.ui.fragment.GoodsOrderListFragment;
import com.ralnelor.android.util.CUrl;

import core.webview.TencentWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the shop jobs rest on: prices and totals, quantities against stock, order states. */
public class ShopRulesTest extends ShopTest {

    /**
     * One apple of property 21, priced at 19.80.
     */
    private static final String ONE_APPLE = "[{\"goodId\":\"2\",\"propertyId\":\"21\",\"count\":\"1\"}]";

    @Test
    public void theChosenQuantityStaysAtLeastOne() {
        signIn();
        GoodsDetailActivity detail = detail(1);
        detail.findViewById(R.id.add_goodcart_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The quantity goes up to 2 and then down twice. The second minus is ignored and leaves
        // the minus button disabled at 1.
        dialog.findViewById(R.id.ivGoodsAdd).performClick();
        dialog.findViewById(R.id.ivGoodsMinus).performClick();
        dialog.findViewById(R.id.ivGoodsMinus).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tvGoodsSelectNum)).getText().toString());
        assertFalse(dialog.findViewById(R.id.ivGoodsMinus).isEnabled());
        // Submitting the dialog adds that single unit to the cart.
        dialog.findViewById(R.id.submmit_lay).performClick();
        assertTrue(await(() -> cartRows().size() == 1));
        assertEquals(1, cartRows().getJSONObject(0).getIntValue("count"));
    }

    @Test
    public void cartRowsAndSelectAllAgreeAndTotalToTheCent() {
        signIn();
        // Three oranges (89.70), one apple (19.80) and one rice. Select-all totals 154.50, so the
        // rice row is 45.00.
        addToCart("1", "11", 3);
        addToCart("2", "21", 1);
        addToCart("3", "", 1);
        GoodsCartActivity cart = cartScreen(3);
        RecyclerView list = field(cart, "listView");
        CheckBox all = field(cart, "radio_button");
        all.performClick();
        assertEquals("154.50", text(cart, R.id.total_price));
        tap(list, 1, R.id.radio_button); // unchecks one row of all
        assertFalse(all.isChecked());
        // Unchecking the apple leaves 154.50 − 19.80 = 134.70, and the other two rows keep their
        // checks.
        assertEquals("134.70", text(cart, R.id.total_price));
        assertTrue(((CompoundButton) row(list, 0).itemView.findViewById(R.id.radio_button)).isChecked());
        assertTrue(((CompoundButton) row(list, 2).itemView.findViewById(R.id.radio_button)).isChecked());
        // Re-checking the only unchecked row turns select-all back on.
        tap(list, 1, R.id.radio_button);
        assertTrue(all.isChecked());
        all.performClick();
        // With nothing checked, the total reads 0 without decimals, and the submit tap is handled
        // but refused with a toast.
        assertEquals("0", text(cart, R.id.total_price));
        assertTrue(cart.findViewById(R.id.submmit_lay).performClick());
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReloadedCartShowsTheTotalAndSelectAllOfItsRows() {
        signIn();
        addToCart("2", "21", 1);
        GoodsCartActivity cart = cartScreen(1);
        CheckBox all = field(cart, "radio_button");
        all.performClick();
        assertEquals("19.80", text(cart, R.id.total_price));
        ((BGARefreshLayout) field(cart, "refreshLayout")).beginRefreshing(); // a pull-down: the rows come back unchecked
        // The reloaded rows come back unchecked, so the total falls to 0 and select-all clears to
        // match them.
        assertTrue(await(() -> "0".equals(text(cart, R.id.total_price))));
        assertFalse(all.isChecked());
    }

    @Test
    public void aCartRowStaysAtLeastOne() {
        signIn();
        addToCart("2", "21", 1);
        GoodsCartActivity cart = cartScreen(1);
        RecyclerView list = field(cart, "listView");
        // Minus at one unit changes neither the row's number nor the server count.
        tap(list, 0, R.id.ivGoodsMinus);
        settle();
        assertEquals("1", ((TextView) row(list, 0).itemView.findViewById(R.id.tvGoodsSelectNum)).getText().toString());
        assertEquals(1, cartRows().getJSONObject(0).getIntValue("count"));
    }

    @Test
    public void confirmScreenQuantitiesAreSummedExactlyAndOrdered() {
        signIn();
        addToCart("1", "11", 2);
        MakeGoodsCartOrderActivity order = confirm(cartScreen(1), 0);
        ViewGroup items = order.findViewById(R.id.item_gridview);
        items.getChildAt(0).findViewById(R.id.ivGoodsAdd).performClick(); // 3 × 29.90
        // Three oranges at 29.90 are 89.70, and the 8.00 express fee makes 97.70.
        assertEquals("97.70", text(order, R.id.total_integral));
        ((EditText) order.findViewById(R.id.edit_address)).setText("南大街5号");
        order.findViewById(R.id.submmit_lay).performClick();
        assertTrue(await(order::isFinishing));
        // The order carries the quantity set on the confirm screen, not the cart's 2, and the cart
        // row is removed.
        assertEquals(3, orders("-99").getJSONObject(0).getIntValue("goods_amount"));
        assertEquals("97.70", orders("-99").getJSONObject(0).getString("totalPrice"));
        assertEquals(0, cartRows().size());
    }

    @Test
    public void moreThanTheStockIsRefusedAtSubmit() {
        signIn();
        // Five oranges of property 12 use the whole stock, so one more on the confirm screen makes
        // 6.
        addToCart("1", "12", 5);
        MakeGoodsCartOrderActivity order = confirm(cartScreen(1), 0);
        ((ViewGroup) order.findViewById(R.id.item_gridview)).getChildAt(0).findViewById(R.id.ivGoodsAdd).performClick();
        ((EditText) order.findViewById(R.id.edit_address)).setText("南大街5号");
        order.findViewById(R.id.submmit_lay).performClick();
        // The refusal names the goods before 库存不足. The screen stays open, no order is made and the
        // cart keeps its 5.
        assertTrue(await(() -> "赣南脐橙 库存不足".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(order.isFinishing());
        assertEquals(0, orders("-99").size());
        assertEquals(5, cartRows().getJSONObject(0).getIntValue("count"));
    }

    @Test
    public void submitNeedsMobileAndTheShippingTypesAddressOrSite() {
        signIn();
        addToCart("2", "21", 1);
        MakeGoodsCartOrderActivity order = confirm(cartScreen(1), 0);
        ((EditText) order.findViewById(R.id.edit_mobile)).setText("");
        order.findViewById(R.id.submmit_lay).performClick();
        assertEquals("请填写收货人手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.edit_mobile)).setText("13900000000");
        order.findViewById(R.id.submmit_lay).performClick(); // express without an address
        assertEquals("请填写收货人地址", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.shipType_2).performClick();
        // Pick-up has no fee, so the total is just the apple's 19.80.
        assertEquals("19.80", text(order, R.id.total_integral));
        order.findViewById(R.id.submmit_lay).performClick(); // pick-up without a site
        assertEquals("请选择取货地址", ShadowToast.getTextOfLatestToast());
        settle();
        // None of the three refusals reached the server as an order.
        assertEquals(0, orders("-99").size());
    }

    @Test
    public void aPlacedOrderWhoseCartRowsStayClosesWithTheMessage() {
        signIn();
        addToCart("2", "21", 1);
        MakeGoodsCartOrderActivity order = confirm(cartScreen(1), 0);
        ((EditText) order.findViewById(R.id.edit_address)).setText("南大街5号");
        // Makes the step that removes ordered rows from the cart fail; the order itself is still
        // placed.
        server.failNext("goods/saveMoveFromGoodsCart", "服务暂不可用");
        order.findViewById(R.id.submmit_lay).performClick();
        assertTrue(await(order::isFinishing));
        // The screen still closes, showing the server's message, and the placed order exists.
        assertEquals("服务暂不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders("-99").size());
    }

    /**
     * Opens the detail straight from an order id and waits until the status text is filled in,
     * which marks the loaded order.
     */
    private static GoodsOrderDetailActivity orderDetail(String id) {
        GoodsOrderDetailActivity detail = Robolectric.buildActivity(GoodsOrderDetailActivity.class,
                new Intent().putExtra("orderId", id)).setup().get();
        assertTrue(await(() -> detail.findViewById(R.id.status) != null
                && text(detail, R.id.status).length() > 0));
        return detail;
    }

    @Test
    public void orderActionsFollowTheStateAndWaitForYes() {
        signIn();
        String submitted = placeOrder(ONE_APPLE);
        GoodsOrderDetailActivity detail = orderDetail(submitted);
        detail.findViewById(R.id.btn_cancle).performClick();
        // Answering no leaves the order submitted (status 10), with cancel still offered.
        answer(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertEquals(10, orders("-99").getJSONObject(0).getIntValue("status"));
        assertEquals(View.VISIBLE, visibility(detail, R.id.btn_cancle));

        String received = placeOrder(ONE_APPLE);
        ship(received);
        call(CUrl.saveMyGoodsOrderConfirmReceipt, "orderId", received);
        // Receipt is confirmed by a direct call. The finished order, shown as 已完成, offers none of
        // the three actions.
        GoodsOrderDetailActivity done = orderDetail(received);
        assertEquals("已完成", text(done, R.id.status));
        for (int button : new int[]{R.id.btn_cancle, R.id.btn_confirm, R.id.btn_delete}) {
            assertEquals(View.GONE, visibility(done, button));
        }
    }

    @Test
    public void theOrderListRowsOfferTheActionOfTheirState() {
        signIn();
        String shipped = placeOrder(ONE_APPLE);
        ship(shipped);
        // The orders are placed as shipped, then cancelled, then submitted. The list shows the
        // newest first, so the rows read submitted, cancelled, shipped.
        call(CUrl.saveMyGoodsOrderCancle, "orderId", placeOrder(ONE_APPLE));
        placeOrder(ONE_APPLE);
        GoodsOrderListActivity orders = Robolectric.buildActivity(GoodsOrderListActivity.class,
                new Intent().putExtra("currentTab", 0)).setup().get();
        RecyclerView list = field(tab(orders, 0, 3), "listView");
        int[] buttons = {R.id.btn_cancle, R.id.btn_delete, R.id.btn_confirm}; // submitted, cancelled, shipped
        for (int i = 0; i < 3; i++) {
            for (int button : buttons) {
                // Each row shows only the button that belongs to its state.
                assertEquals(button == buttons[i], row(list, i).itemView.findViewById(button).isShown());
            }
        }
        // Confirming the shipped row turns its action into evaluate and sets status 40.
        tap(list, 2, R.id.btn_confirm);
        assertTrue(await(() -> row(list, 2).itemView.findViewById(R.id.btn_evaluate).isShown()));
        assertEquals(40, orders("-99").getJSONObject(2).getIntValue("status"));
        // Deleting the cancelled row drops it, and the shipped order moves to index 1 in the
        // server list.
        tap(list, 1, R.id.btn_delete);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(shipped, orders("-99").getJSONObject(1).getString("id"));
        // Cancelling the submitted row swaps its button to delete and sets status 0.
        tap(list, 0, R.id.btn_cancle);
        assertTrue(await(() -> row(list, 0).itemView.findViewById(R.id.btn_delete).isShown()));
        assertEquals(0, orders("-99").getJSONObject(0).getIntValue("status"));
    }

    @Test
    public void aPullDownOnAnEmptiedOrderTabDropsItsRows() {
        signIn();
        String order = placeOrder(ONE_APPLE);
        GoodsOrderListActivity orders = Robolectric.buildActivity(GoodsOrderListActivity.class,
                new Intent().putExtra("currentTab", 1)).setup().get();
        GoodsOrderListFragment submitted = tab(orders, 1, 1);
        // Cancelling on the server after the tab has loaded leaves a stale row in the submitted
        // tab.
        call(CUrl.saveMyGoodsOrderCancle, "orderId", order);
        ((BGARefreshLayout) field(submitted, "refreshLayout")).beginRefreshing();
        // The pull-down reload must drop that row and show the empty message.
        assertTrue(await(() -> shows(submitted.getView(), "暂无订单")));
        assertEquals(0, ((RecyclerView) field(submitted, "listView")).getAdapter().getItemCount());
    }

    @Test
    public void theWebDetailsRefreshCartLinkReloadsTheBadge() {
        signIn();
        GoodsDetailActivity detail = detail(0);
        // With an empty cart the badge shows nothing.
        assertTrue(await(() -> badge(detail) == null));
        addToCart("1", "11", 2); // as the web page does
        TencentWebView web = detail.findViewById(R.id.webview);
        // Feeds the web page's refresh-cart link to the web view client, which reloads the badge.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "dzuo://dz_refreshCar");
        assertTrue(await(() -> "2".equals(badge(detail))));
    }

    @Test
    public void aGuestAddingToTheCartIsSentToSignIn() {
        // With no one signed in, the add-to-cart tap opens sign-in instead of the property dialog.
        GoodsDetailActivity detail = detail(1);
        detail.findViewById(R.id.add_goodcart_lay).performClick();
        next(detail, UserSignInOrUpActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
