package com.ralnelor.android.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GoodsListAdapter;
import com.ralnelor.android.entity.EXPGoodsList;
import com.ralnelor.android.ui.activity.GoodsClassListActivity;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.ui.activity.GoodsListActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.NewsSearchListActivity;
import com.ralnelor.android.ui.fragment.NewsSearchFragment;
import com.ralnelor.android.ui.fragment.Tab2Fragment;

import core.webview.TencentWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each shop job from the screen a user reaches it from, against the server in stubs/. */
public class ShopJobsTest extends ShopTest {

    private static Tab2Fragment discountsTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.fade_tab_indicator)).getChildAt(1).performClick();
        Tab2Fragment tab = fragment(main, Tab2Fragment.class);
        ViewGroup menu = tab.getView().findViewById(R.id.menu);
        assertTrue(await(() -> menu.getChildCount() == 2));
        return tab;
    }

    @Test
    public void goodsClassesOpenFromTheDiscountsTabAndPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup menu = discountsTab(main).getView().findViewById(R.id.menu);
        menu.getChildAt(1).performClick(); // 优惠商城, goods category 1
        GoodsClassListActivity classes = next(main, GoodsClassListActivity.class);
        RecyclerView list = classes.findViewById(R.id.listView);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        classes.onBGARefreshLayoutBeginLoadingMore(classes.findViewById(R.id.refreshLayout));
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = row(list, 1);
        assertEquals("粮油副食", ((TextView) second.itemView.findViewById(R.id.title)).getText().toString());
        second.itemView.performClick();
        GoodsListActivity goods = next(classes, GoodsListActivity.class);
        assertEquals("2", goods.getIntent().getStringExtra("class_id"));
        assertEquals("粮油副食", ((TextView) goods.findViewById(R.id.head_title)).getText().toString());
    }

    @Test
    public void goodsOfAClassShowPricesAndOpenTheDetail() {
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("class_id", "1").putExtra("class_name", "生鲜水果")).setup().get();
        RecyclerView list = goods.findViewById(R.id.listView);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        goods.onBGARefreshLayoutBeginLoadingMore(goods.findViewById(R.id.refreshLayout));
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder apple = row(list, 1);
        assertEquals("红富士苹果", ((TextView) apple.itemView.findViewById(R.id.name)).getText().toString());
        assertEquals("19.80", ((TextView) apple.itemView.findViewById(R.id.goods_price)).getText().toString());
        TextView original = apple.itemView.findViewById(R.id.original_price);
        assertEquals("25.00", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        apple.itemView.performClick();
        assertEquals("2", next(goods, GoodsDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void theDiscountsTabSearchFindsGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        discountsTab(main).getView().findViewById(R.id.search_lay).performClick();
        NewsSearchListActivity search = next(main, NewsSearchListActivity.class);
        NewsSearchFragment results = fragment(search, NewsSearchFragment.class);
        RecyclerView list = results.getView().findViewById(R.id.listView);
        ((EditText) search.findViewById(R.id.search_edit)).setText(" 苹果 ");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        EXPGoodsList apple = ((GoodsListAdapter) list.getAdapter()).getItem(0);
        assertEquals("红富士苹果", apple.goods_name);
        row(list, 0).itemView.performClick();
        assertEquals("2", next(search, GoodsDetailActivity.class).getIntent().getStringExtra("id"));

        // a word no goods have: no rows
        ((EditText) search.findViewById(R.id.search_edit)).setText("榴莲");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(await(() -> list.getAdapter().getItemCount() == 0));
    }

    /** The detail screen of a goods item of class 1, opened from its list. */
    static GoodsDetailActivity detail(int position) {
        GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("class_id", "1").putExtra("class_name", "生鲜水果")).setup().get();
        RecyclerView list = goods.findViewById(R.id.listView);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        row(list, position).itemView.performClick();
        GoodsDetailActivity detail = next(goods, GoodsDetailActivity.class);
        assertTrue(await(() -> field(detail, "goodsDetail") != null));
        return detail;
    }

    static BGABadgeLinearLayout badge(Activity activity) {
        BGABadgeLinearLayout badge = activity.findViewById(R.id.goodscar_notification);
        settle();
        return badge;
    }

    @Test
    public void goodsDetailShowsBannerPricesWebPageAndCartBadge() {
        signIn();
        addToCart("2", "21", 1);
        addToCart("3", "", 2);
        GoodsDetailActivity detail = detail(0);
        assertEquals("赣南脐橙", text(detail, R.id.goods_name));
        assertEquals("29.90", text(detail, R.id.goods_price));
        TextView original = detail.findViewById(R.id.original_price);
        assertEquals(" 39.90", original.getText().toString());
        assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("1/2", text(detail, R.id.more));
        assertTrue(((TencentWebView) detail.findViewById(R.id.webview)).getUrl().endsWith("/toutiao/page/goods/1.htm"));
        assertEquals("3", badge(detail).getBadgeViewHelper().getBadgeText());
    }

    @Test
    public void aChosenPropertyAndQuantityGoIntoTheCart() {
        signIn();
        GoodsDetailActivity detail = detail(0);
        detail.findViewById(R.id.add_goodcart_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup specs = dialog.findViewById(R.id.class_contain);
        assertEquals(2, specs.getChildCount());
        specs.getChildAt(1).performClick(); // 10斤装, 52.50, 5 in stock
        assertEquals(" 52.50", ((TextView) dialog.findViewById(R.id.goods_price)).getText().toString());
        for (int i = 0; i < 5; i++) {
            dialog.findViewById(R.id.ivGoodsAdd).performClick();
        }
        dialog.findViewById(R.id.add_goodcart_lay).performClick(); // 6 of 5
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(R.id.ivGoodsMinus).performClick();
        }
        dialog.findViewById(R.id.add_goodcart_lay).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", badge(detail).getBadgeViewHelper().getBadgeText());

        detail.findViewById(R.id.add_goodcart_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_goodcart_lay).performClick(); // one 5斤装
        assertTrue(await(() -> "3".equals(badge(detail).getBadgeViewHelper().getBadgeText())));
        assertEquals(2, cart().getJSONArray("items").size());
    }
}
