/*
 * Builds a checkout screen for a set of cart items. On load, initData posts each item's goods id,
 * spec id and count as one JSON list to a preview endpoint, and the returned order fills the item
 * grid, the consignee fields and the totals. The adapter calls back refreshData when quantities
 * change, which recomputes total_price on the shared makeGoodsOrder. Submitting checks the name,
 * the phone, and then the address or pick-up site for the checked shipping type, and posts the
 * order. Only after that succeeds does it post the cart entry ids to be moved out of the cart,
 * refresh the cart screens, open the order list and close.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.MakeGoodsOrderChildListAdapter;
import com.ralnelor.android.entity.EXPGoodsCartItem;
import com.ralnelor.android.entity.EXPGoodsOrderItem;
import com.ralnelor.android.entity.EXPMakeGoodsOrder;
import com.ralnelor.android.entity.PayParameter;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.view.PickAddressSelectView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeGoodsCartOrderActivity extends CBaseActivity {

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(R.id.item_gridview)
    ExGridView item_gridview;
    MakeGoodsOrderChildListAdapter adapter;

    private String goodId;
    private String propertyId;
    private String count;

    @ViewInject(R.id.edit_trueName)
    EditText edit_trueName;
    @ViewInject(R.id.edit_address)
    EditText edit_address;
    @ViewInject(R.id.edit_mobile)
    EditText edit_mobile;

    /**
     * Preview order returned by initData, null until the first response arrives, so the submit
     * button and the shipping toggle do nothing before then. refreshData overwrites its
     * total_price, and setData replaces a null ship_price with zero, so later code can add
     * ship_price without checking it.
     */
    EXPMakeGoodsOrder makeGoodsOrder;

    @ViewInject(R.id.tv_priceinfo)
    View tv_priceinfo;

    @ViewInject(R.id.shipType_RadioGroup)
    RadioGroup shipType_RadioGroup;

    @ViewInject(R.id.shipType_1)
    RadioButton shipType_1;

    @ViewInject(R.id.shipType_2)
    RadioButton shipType_2;

    @ViewInject(R.id.address_lay)
    View address_lay;

    @ViewInject(R.id.ship_price)
    TextView ship_price;

    @ViewInject(R.id.total_integral)
    TextView total_integral;

    @ViewInject(R.id.pickAddressSelectView)
    PickAddressSelectView pickAddressSelectView;

    @ViewInject(R.id.pick_tips_lay)
    View pick_tips_lay;

    @ViewInject(R.id.submmit_lay)
    View submmit_lay;

    private static String orderId = "";

    List<EXPGoodsCartItem> items;

    /**
     * The cast throws ClassCastException right here if the given List implementation is not
     * Serializable; an ArrayList passes.
     */
    public static void toActivity(Context context, List<EXPGoodsCartItem> items) {
        Intent intent = new Intent(context, MakeGoodsCartOrderActivity.class);
        intent.putExtra("items", (Serializable) items);
        context.startActivity(intent);
    }


    @Override
    protected int getContentView() {
        return R.layout.make_goods_order_activity;
    }

    @Override
    protected void setView() {

        // Cart items from toActivity; both the preview request and the submit request are built
        // from this list, the submit with the counts shown on this screen.
        items = (List<EXPGoodsCartItem>) getIntent().getSerializableExtra("items");

        initEventBus();

        setHeadText("订单详情");
        initLoadViewHelper(scrollView);

        goodId = getIntent().getExtras().getString("goodId");
        propertyId = getIntent().getExtras().getString("propertyId");
        count = getIntent().getExtras().getString("count");

        // When the adapter invokes this callback, the activity's refreshData recomputes the goods
        // total, so the displayed total follows changes made in the grid.
        adapter = new MakeGoodsOrderChildListAdapter(context, new MakeGoodsOrderChildListAdapter.OnCallBackListener() {
            @Override
            public void refreshData() {
                MakeGoodsCartOrderActivity.this.refreshData();
            }
        });
        item_gridview.setAdapter(adapter);

        //提交订单
        submmit_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order object is passed in, but sunmmitData still reads the consignee fields
                // and the shipping buttons directly.
                if (makeGoodsOrder != null) {

                    sunmmitData(makeGoodsOrder);
                }
            }
        });

        //收货方式点击事件
        shipType_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (makeGoodsOrder != null) {
                    // shipType_1 is the option that sunmmitData posts as express. It shows the
                    // address field and the shipping tip, and the total includes ship_price, e.g.
                    // 9.50 of goods plus 6.00 shipping shows 15.50. The other button is pick-up:
                    // it hides the address, shows the site selector and shows the goods total
                    // alone.
                    if (checkedId == shipType_1.getId()) {
                        pick_tips_lay.setVisibility(View.VISIBLE);
                        address_lay.setVisibility(View.VISIBLE);
                        pickAddressSelectView.setVisibility(View.GONE);

                        tv_priceinfo.setVisibility(View.VISIBLE);
                        total_integral.setText(makeGoodsOrder.total_price.add(makeGoodsOrder.ship_price).toString());
                    } else {
                        pick_tips_lay.setVisibility(View.GONE);
                        address_lay.setVisibility(View.GONE);
                        pickAddressSelectView.setVisibility(View.VISIBLE);

                        total_integral.setText(makeGoodsOrder.total_price.toString());
                        tv_priceinfo.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Hidden at start; the pick-up button's branch above is the only place that shows it.
        pickAddressSelectView.setVisibility(View.GONE);
    }

    /**
     * Picks the full-page loading view for the first preview request and a modal progress dialog
     * for any later one. It turns false once a preview succeeds.
     */
    Boolean isFirstLoad = true;

    @Override
    public void initData() {
        //1.获取页面初始化信息
        String url = CUrl.makeGoodsCartOrder;
        Map<String, String> post = new HashMap<>();

        // Each cart item becomes a map of goodId, propertyId and count. The whole list goes as one
        // JSON string in the goods field, e.g. [{"goodId":"7","propertyId":"2","count":"1"}].
        List<Map> formate_items = new ArrayList<>();

        for (EXPGoodsCartItem item : items) {
            Map<String, String> formate_item = new HashMap<>();
            formate_item.put("goodId", "" + item.goods_id);
            formate_item.put("propertyId", "" + item.spec_id);
            formate_item.put("count", "" + item.count);
            formate_items.add(formate_item);
        }
        post.put("goods", "" + JSON.toJSONString(formate_items));

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        } else {
            showProgressDialog("", false);
        }
        // On success both loading indicators are dismissed before setData fills the screen. A
        // business error shows its message and closes the screen. Network and system errors go to
        // showRetry with the name initData and leave the screen open.
        HttpUtil.post(post, url, new BaseParser<EXPMakeGoodsOrder>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPMakeGoodsOrder data) {
                closeProgressDialog();
                helper.restore();

                isFirstLoad = false;
                setData(data);
            }

            @Override
            public void pareserNetWorkError(String message) {
                showRetry(message, "initData");
            }

            @Override
            public void pareserSystemError(String message) {
                showRetry(message, "initData");
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                closeProgressDialog();
                helper.restore();
                showToastMsg(message);
                finish();
            }
        });

    }

    /**
     * Recomputes the goods total from each item's price times count after the adapter changes
     * quantities, e.g. 2.50 × 3 plus 1.00 × 2 gives 9.50.
     */
    public void refreshData() {
        if (makeGoodsOrder != null) {
            BigDecimal goodsTotal = BigDecimal.ZERO;

            if (makeGoodsOrder.goodItems != null) {
                for (EXPGoodsOrderItem goodItem : makeGoodsOrder.goodItems) {
                    goodsTotal = goodsTotal.add(goodItem.price.multiply(new BigDecimal(goodItem.count)));
                }
            }

            // The server's total is replaced, so the shipping toggle then adds shipping to the
            // total for the edited quantities.
            makeGoodsOrder.total_price = goodsTotal;

            //运费
            if (shipType_1.isChecked() && makeGoodsOrder.ship_price != null) {
                total_integral.setText(makeGoodsOrder.total_price.add(makeGoodsOrder.ship_price).toString());
            } else {
                total_integral.setText(makeGoodsOrder.total_price.toString());
            }
        }
    }

    /**
     * Checks the name, then the phone, then the field for the chosen shipping type, and stops with
     * a toast at the first empty one; nothing is posted unless all pass. With neither shipping
     * button checked, the request goes out without shippingType, address or picksite_id.
     */
    public void sunmmitData(EXPMakeGoodsOrder makeGoodsOrder) {

        //验证数据
        if (CommonUtil.isNullOrEmpty(edit_trueName)) {
            showToastMsg("请填写收货人姓名");
            return;
        }

        if (CommonUtil.isNullOrEmpty(edit_mobile)) {
            showToastMsg("请填写收货人手机号");
            return;
        }

        String url = CUrl.submmitGoodsCartOrder;
        Map<String, String> post = new HashMap<>();


        List<Map> formate_items = new ArrayList<>();

        // The counts are the ones on this screen: goodItems follow items in order.
        for (EXPGoodsCartItem item : items) {
            Map<String, String> formate_item = new HashMap<>();
            formate_item.put("goodId", "" + item.goods_id);
            formate_item.put("propertyId", "" + item.spec_id);
            formate_item.put("count", "" + makeGoodsOrder.goodItems.get(items.indexOf(item)).count);
            formate_items.add(formate_item);
        }
        post.put("goods", "" + JSON.toJSONString(formate_items));

        post.put("trueName", edit_trueName.getText().toString());
        post.put("telephone", edit_mobile.getText().toString());

        if (shipType_1.isChecked()) {

            post.put("shippingType", "express");
            // shippingType is already in the map, but an empty address returns before any request
            // is made, so the partly built map is dropped.
            if (CommonUtil.isNullOrEmpty(edit_address)) {
                showToastMsg("请填写收货人地址");
                return;
            }
            post.put("address", edit_address.getText().toString());

        } else if (shipType_2.isChecked()) {
            post.put("shippingType", "pickedup");
            // pickSite is the site chosen in the selector view and stays null until the user picks
            // one.
            if (pickAddressSelectView.pickSite == null) {
                showToastMsg("请选择取货地址");
                return;
            }
            post.put("picksite_id", "" + pickAddressSelectView.pickSite.id);
        }

        showProgressDialog("正在提交订单", false);
        // Success keeps the returned order_id in the static orderId and goes on to move the
        // ordered items out of the cart. On any failure the screen stays open with its inputs, so
        // the user can submit again.
        HttpUtil.post(post, url, new BaseParser<PayParameter>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, PayParameter data) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());

                orderId = data.order_id;

                saveMoveFromGoodsCart();
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    @Event(value = {R.id.head_operate})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.head_operate:
                finish();
                break;
        }
    }

    /**
     * Sends the cart entry ids (item.id, not the goods ids) joined by commas, e.g. entries 11 and
     * 12 give "11,12".
     */
    public void saveMoveFromGoodsCart() {

        List<String> itemIds = new ArrayList<>();
        for (EXPGoodsCartItem goodItem : items) {
            itemIds.add(goodItem.id);
        }

        String url = CUrl.saveMoveFromGoodsCart;
        Map<String, String> post = new HashMap<>();
        post.put("itemIds", TextUtils.join(",", itemIds));
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String res) {
                closeProgressDialog();

                // Each open screen is updated only if getRuningActivity finds it. The cart screen
                // reloads and the main screen refreshes its cart badge data; then the order list
                // opens and this screen closes.
                GoodsCartActivity goodsCartActivity = appContext.getRuningActivity(GoodsCartActivity.class);
                if (goodsCartActivity != null) {
                    goodsCartActivity.initData();
                }
                GoodsOrderListActivity.toActivity(context, 0);

                MainActivity mainActivity = appContext.getRuningActivity(MainActivity.class);
                if (mainActivity != null) {
                    mainActivity.refreshGoodCart();
                }
                finish();
            }

            // The order is placed already: a failure shows its message and closes this screen,
            // so the order cannot be submitted twice; the items stay in the cart.
            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
                finish();
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
                finish();
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                closeProgressDialog();
                showToastMsg(message);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the preview and fills the screen. The grid is refilled only when goodItems is
     * present, and the consignee fields are emptied when no saved address came back.
     */
    private void setData(EXPMakeGoodsOrder data) {
        makeGoodsOrder = data;

        if (data.goodItems != null) {
            adapter.clear();
            adapter.addAll(data.goodItems);
        }

        if (data.address != null) {
            edit_trueName.setText("" + data.address.trueName);
            edit_address.setText("" + data.address.address);
            edit_mobile.setText("" + data.address.mobile);
        } else {
            edit_trueName.setText("");
            edit_address.setText("");
            edit_mobile.setText("");
        }

        //Tips
        if (data.ship_price != null) {
            pick_tips_lay.setVisibility(View.VISIBLE);
            ship_price.setText(data.ship_price.toString());
        } else {
            pick_tips_lay.setVisibility(View.GONE);
        }

        if (data.ship_price == null) {
            data.ship_price = new BigDecimal(0);
        }

        // ship_price is non-null by this point, so only the express button decides the branch,
        // e.g. a total of 20 with a fee of 5 shows 25.
        if (shipType_1.isChecked() && data.ship_price != null) {
            total_integral.setText(data.total_price.add(data.ship_price).toString());

            tv_priceinfo.setVisibility(View.VISIBLE);
        } else {
            total_integral.setText("" + data.total_price.toString());

            tv_priceinfo.setVisibility(View.GONE);
        }

    }

    // Forwards results to the pick-up address selector
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pickAddressSelectView != null) {
            pickAddressSelectView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
