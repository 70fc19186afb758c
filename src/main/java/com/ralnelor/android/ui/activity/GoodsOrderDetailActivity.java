/*
 * Shows a single goods order loaded from the server, and lets the user cancel, confirm receipt of,
 * or delete it. setView reads the order id from the launching intent, wires the views and click
 * handlers, and hides all action buttons. initData posts that id and hands the parsed order to
 * setData, which fills the screen and stores the order in goodsOrderDetail; every click handler
 * checks that field for null before acting. setStatusData picks the visible action button from the
 * numeric status and runs again after a cancel or confirm succeeds. Each action posts the order's
 * id and, when GoodsOrderListActivity is running, passes the removal or new status on to its
 * lists.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GoodsOrderChildListAdapter;
import com.ralnelor.android.entity.EXPGoodsOrderDetail;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.util.Tips;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.MyGridview;

import java.util.HashMap;
import java.util.Map;

public class GoodsOrderDetailActivity extends CBaseActivity {

    /**
     * setView reads the id back from the intent's extras under the same "orderId" key, so callers
     * that build their own intent must use that key.
     */
    public static void toActivity(Context context, String orderId){
        Intent intent = new Intent(context, GoodsOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.goods_order_detail_activity;
    }

    /**
     * Passed to initLoadViewHelper in setView; initData then uses the resulting helper to show
     * loading and to restore this view.
     */
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(R.id.trueName)
    TextView trueName;
    @ViewInject(R.id.address)
    TextView address;
    @ViewInject(R.id.item_gridview)
    MyGridview item_gridview;
    @ViewInject(R.id.shippingType)
    TextView shippingType;

    @ViewInject(R.id.order_sn)
    TextView order_sn;
    @ViewInject(R.id.add_time)
    TextView add_time;
    @ViewInject(R.id.pay_time)
    TextView pay_time;
    @ViewInject(R.id.ship_name)
    TextView ship_name;
    @ViewInject(R.id.ship_code)
    TextView ship_code;
    @ViewInject(R.id.ship_time)
    TextView ship_time;
    @ViewInject(R.id.ship_content)
    TextView ship_content;

    @ViewInject(R.id.status)
    TextView status;

    /**
     * setStatusData shows at most one of these three buttons at a time, and shows bottom_line
     * whenever a button is shown or the status is 40 or 50.
     */
    @ViewInject(R.id.btn_cancle)
    TextView btn_cancle;
    @ViewInject(R.id.btn_confirm)
    TextView btn_confirm;
    @ViewInject(R.id.btn_delete)
    TextView btn_delete;
    @ViewInject(R.id.bottom_line)
    View bottom_line;

    @ViewInject(R.id.tel_lay)
    View tel_lay;
    @ViewInject(R.id.tohome_lay)
    View tohome_lay;

    @ViewInject(R.id.address_info)
    TextView address_info;
    @ViewInject(R.id.address_lay)
    View address_lay;
    @ViewInject(R.id.ship_name_lay)
    View ship_name_lay;
    @ViewInject(R.id.ship_code_lay)
    View ship_code_lay;

    /**
     * Filled by setData, which appends the order's goodItems through addAll.
     */
    GoodsOrderChildListAdapter adapter;

    @Override
    protected void setView() {
        setHeadText("订单详情");

        initLoadViewHelper(scrollView);

        // This is the only value initData sends as the orderId parameter.
        orderId = getIntent().getExtras().getString("orderId");

        adapter = new GoodsOrderChildListAdapter(context);
        item_gridview.setAdapter(adapter);

        // Until the first successful load, goodsOrderDetail is null and a tap does nothing. After
        // that, it opens the order's service_url in a web page.
        tel_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsOrderDetail != null){
                    WebUrlActivityNoTitleBar.toActivity(context, "联系客服", new String[]{goodsOrderDetail.service_url}, "true");
                }
            }
        });

        // First calls finishBesideActivity with MainActivity, then selects tab 0 on the running
        // MainActivity, if one is found.
        tohome_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.getInstance().finishBesideActivity(MainActivity.class);
                MainActivity mainActivity = appContext.getRuningActivity(MainActivity.class);
                if(mainActivity != null){
                    mainActivity.showTab(0);
                }
            }
        });

        address_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Uses the same threshold as setData: a status of 30 or more opens expressUrl. Below 30,
        // setData has already hidden this row.
        ship_code_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsOrderDetail != null &&  CommonUtil.null2Int(goodsOrderDetail.status) >= 30)
                    WebUrlActivity.toActivity(context, "物流查询", new String[]{goodsOrderDetail.expressUrl}, "true");
            }
        });

        // All buttons start hidden, so nothing can be tapped before the order loads. setStatusData
        // later reveals the one that fits the status.
        btn_cancle.setVisibility(View.GONE);
        btn_confirm.setVisibility(View.GONE);
        btn_delete.setVisibility(View.GONE);
        bottom_line.setVisibility(View.GONE);

        // Each of the three buttons asks for confirmation first. Only the positive button sends
        // the request, and it passes the goodsOrderDetail object itself so the success handler can
        // change that object's status in place.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsOrderDetail != null){
                    new AlertDialog.Builder(context).setMessage("确认取消该订单？")
                            .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog is dismissed right away without waiting for the
                                    // server; the progress dialog that cancleOrder opens covers
                                    // the wait.
                                    cancleOrder(goodsOrderDetail);
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsOrderDetail != null){
                    new AlertDialog.Builder(context).setMessage("确认完成该订单？")
                            .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    confirmOrder(goodsOrderDetail);
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsOrderDetail != null){
                    new AlertDialog.Builder(context).setMessage("确认删除该订单？")
                            .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteOrder(goodsOrderDetail);
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }
            }
        });

        initEventBus();
    }

    private String orderId;
    /**
     * Network and system errors go to showRetry, while errors reported by the server go to
     * showEmpty; both receive the name "initData". Because isFirstLoad is cleared only after a
     * success, the loading indicator appears on every call until the first load succeeds.
     */
    @Override
    public void initData() {
        final String url = CUrl.getMyGoodsOrderDetail;
        final Map<String, String> post = new HashMap<>();
        // The string concatenation means a null orderId is sent as the text "null", not left out
        // of the request.
        post.put("orderId", "" + orderId);

        if(isFirstLoad)
            helper.showLoading("正在加载数据");

        HttpUtil.post(post, url, new BaseParser<EXPGoodsOrderDetail>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPGoodsOrderDetail data) {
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
                showEmpty(message, "initData");
            }
        });
    }

    /**
     * On success, shows the server's message, removes the order from the list screen if it is
     * running, and closes this screen. On any failure, closes the progress dialog, shows the
     * message, and leaves the screen open.
     */
    public void deleteOrder(final EXPGoodsOrderDetail order){
        final String url = CUrl.saveMyGoodsOrderDelete;
        final Map<String, String> post = new HashMap<>();
        post.put("orderId", "" + order.id);
        showProgressDialog("正在删除", false);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String res) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Both the running check and the null check must pass before the list screen is
                // touched.
                if(appContext.isActivityRuning(GoodsOrderListActivity.class)){
                    GoodsOrderListActivity activity = appContext.getRuningActivity(GoodsOrderListActivity.class);
                    if(activity != null)
                        activity.removeOrderById(order.id);
                }
                finish();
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

    /**
     * On success, sets the local status to 40 and reruns setStatusData, which leaves only
     * bottom_line visible. It then sends the same status to the list screen and closes this
     * screen.
     */
    public void confirmOrder(final EXPGoodsOrderDetail order){
        final String url = CUrl.saveMyGoodsOrderConfirmReceipt;
        final Map<String, String> post = new HashMap<>();
        post.put("orderId", "" + order.id);
        showProgressDialog("正在确认", false);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String res) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                order.status = 40;
                setStatusData(order);
                if(appContext.isActivityRuning(GoodsOrderListActivity.class)){
                    GoodsOrderListActivity activity = appContext.getRuningActivity(GoodsOrderListActivity.class);
                    if(activity != null)
                        activity.updateStatusById(order.id, order.status);
                }
                finish();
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

    /**
     * On success, sets the local status to 0. setStatusData then swaps the cancel button for the
     * delete button. Unlike the other two actions, this one does not call finish, so the user can
     * delete the order straight away.
     */
    public void cancleOrder(final EXPGoodsOrderDetail order){
        final String url = CUrl.saveMyGoodsOrderCancle;
        final Map<String, String> post = new HashMap<>();
        post.put("orderId", "" + order.id);
        showProgressDialog("正在取消订单", false);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String res) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                order.status = 0;
                setStatusData(order);
                if(appContext.isActivityRuning(GoodsOrderListActivity.class)){
                    GoodsOrderListActivity activity = appContext.getRuningActivity(GoodsOrderListActivity.class);
                    if(activity != null)
                        activity.updateStatusById(order.id, order.status);
                }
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

    @Event(R.id.head_operate)
    private void onclick(View v){
        switch (v.getId()) {
            case R.id.head_operate:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Read and cleared only in initData. It limits the loading indicator to loads that happen
     * before the first success.
     */
    Boolean isFirstLoad = true;
    private EXPGoodsOrderDetail goodsOrderDetail;
    /**
     * Fills every section from one response and keeps the order for the click handlers. The order
     * number shown comes from order_id, while every request sends id.
     */
    public void setData(EXPGoodsOrderDetail data){
        goodsOrderDetail = data;
        if(data.goodItems != null)
            adapter.addAll(data.goodItems);

        order_sn.setText(String.format("订单编号：%s", data.order_id +""));

        Spanned status_str;
        // Html.fromHtml with a mode flag requires API 24 (N), so older devices use the
        // one-argument form. In both cases, markup inside status_str is rendered rather than shown
        // as text.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            status_str = Html.fromHtml(data.status_str, Html.FROM_HTML_MODE_LEGACY);
        } else {
            status_str = Html.fromHtml(data.status_str);
        }
        status.setText(status_str);

        // The concatenation shows a null shippingType as the text "null".
        shippingType.setText(data.shippingType +"");

        // When there is no address, both lines are cleared, so no stale text remains. Otherwise
        // the name and mobile share one line.
        if(data.address != null){
            trueName.setText(data.address.trueName + " " + data.address.mobile);
            address.setText(CommonUtil.null2String(data.address.address));
        }else{
            trueName.setText("");
            address.setText("");
        }

        // This runs after the address block, so a non-empty picksite_id replaces the address line
        // with the pickup site name and changes the section label.
        if(!CommonUtil.isNullOrEmpty(data.picksite_id)) {
            address.setText(data.picksite_name +"");
            address_info.setText("自提点信息");
        }else {
            address_info.setText("收货地址");
        }
        // A missing addTime hides its row, but a missing payTime keeps its row with an empty value
        // after the label.
        if(data.addTime != null)
            add_time.setText(String.format("创建时间：%s", data.addTime +""));
        else
            add_time.setVisibility(View.GONE);
        if(data.payTime != null)
            pay_time.setText(String.format("付款时间：%s", data.payTime +""));
        else
            pay_time.setText(String.format("付款时间：%s", ""));

        ship_code.setText(CommonUtil.null2String(data.ship_code));
        ship_name.setText( CommonUtil.null2String(data.ship_name));
        if(CommonUtil.null2Int(data.status) >= 30) {
        }
        // A status of 30 or more shows the shipping text. Otherwise, the code and name rows, their
        // separator lines, and the time and content rows are all hidden. Example: a status of 20
        // hides all six views.
        if(CommonUtil.null2Int(data.status) >= 30){
            // When shipTime is null, ship_content is also shown empty, even if the order has
            // ship_content set.
            if(data.shipTime != null) {
                ship_time.setText(String.format("发货时间：%s", data.shipTime + ""));
                ship_content.setText(String.format("发货说明：%s", data.ship_content + ""));
            } else {
                ship_time.setText(String.format("发货时间：%s", ""));
                ship_content.setText(String.format("发货说明：%s", ""));
            }
        } else {
            ship_code_lay.setVisibility(View.GONE);
            findViewById(R.id.ship_code_line).setVisibility(View.GONE);
            ship_name_lay.setVisibility(View.GONE);
            findViewById(R.id.ship_name_line).setVisibility(View.GONE);
            ship_time.setVisibility(View.GONE);
            ship_content.setVisibility(View.GONE);
        }

        // Runs last, after goodsOrderDetail has been assigned.
        setStatusData(data);

    }

    // Shows the action buttons that fit the order status
    void setStatusData(EXPGoodsOrderDetail data) {
        // Resetting first matters because this method runs again on the same screen after a cancel
        // or confirm succeeds. Without the reset, for example, the cancel button would stay
        // visible next to delete once a cancel succeeds.
        btn_cancle.setVisibility(View.GONE);
        btn_confirm.setVisibility(View.GONE);
        btn_delete.setVisibility(View.GONE);
        bottom_line.setVisibility(View.GONE);

        // Example: status 15 shows cancel and the line, status 30 shows confirm, and status 0
        // shows delete. Any status not listed here, such as 20, leaves all buttons and the line
        // hidden.
        if (data.status == 10 || data.status == 15 || data.status == 16) {
            btn_cancle.setVisibility(View.VISIBLE);
            bottom_line.setVisibility(View.VISIBLE);
            if (data.status == 10) {
            }
        } else if (data.status == 30) {
            btn_confirm.setVisibility(View.VISIBLE);
            bottom_line.setVisibility(View.VISIBLE);
        } else if (data.status == 40) {
            bottom_line.setVisibility(View.VISIBLE);
        } else if (data.status == 50) {
            bottom_line.setVisibility(View.VISIBLE);
        } else if(data.status == 0){
            btn_delete.setVisibility(View.VISIBLE);
            bottom_line.setVisibility(View.VISIBLE);
        }
    }
}
