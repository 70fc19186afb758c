/*
 * Shows one product's details: a header and a web view filled from a detail request, plus buttons
 * to add it to the cart, open the cart and contact customer service. toActivity passes the product
 * id, setView reads it and wires the listeners, and initData loads the details into goodsDetail
 * and refreshes the cart badge. goodsDetail is the shared state: apart from the login check, the
 * add-to-cart and service buttons have no effect until a successful detail response has set it.
 * Cart counts from GoodsTools update this screen's badge and MainActivity's when it is running.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPGoodsDetail;
import com.ralnelor.android.entity.EXPGoodsProperty;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.dialog.GoodsPropertySelectDialog;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.view.GoodsDetailWebView;
import com.ralnelor.android.view.GoodsHeadView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.AppContext;
import core.event.DZRefreshCarEvent;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.view.BorderScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends CBaseActivity {
    /**
     * Scroll view whose onScroll callback decides when the back-to-top button is visible.
     */
    @ViewInject(R.id.myScrollView)
    BorderScrollView myScrollView;

    @ViewInject(R.id.headView)
    GoodsHeadView headView;
    @ViewInject(R.id.detailWebView)
    GoodsDetailWebView detailWebView;

    @ViewInject(R.id.img_totop)
    View img_totop;

    @ViewInject(R.id.add_goodcart_lay)
    View add_goodcart_lay;
    @ViewInject(R.id.kefu_lay)
    View kefu_lay;
    @ViewInject(R.id.goodscar_notification)
    BGABadgeLinearLayout goodscar_notification;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * Product id taken from the intent extras in setView, which needs the launching intent to
     * carry extras as toActivity provides.
     */
    private String id;

    /**
     * Set only by a successful detail response and null until then; saveToGoodsCart and the
     * service button both check it.
     */
    EXPGoodsDetail goodsDetail;
    /**
     * Only the first detail request shows the full-screen loading view.
     */
    Boolean isFirstLoad = true;

    public static void toActivity(Context context, String id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.integralgoods_detail_activity;
    }


    @Override
    protected void setView() {
        id = getIntent().getExtras().getString("id");
        setHeadText("商品详情");
        initEventBus();
        img_totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myScrollView.smoothScrollTo(0, 0);
            }
        });
        // Hidden at start; it appears once the user scrolls past the top of the detail web view.
        img_totop.setVisibility(View.GONE);
        initLoadViewHelper(myScrollView);

        myScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {

            }

            @Override
            public void onScroll(int scroll) {
                // Example: if the web view starts at 800 px, scrolling to 900 shows the button and
                // scrolling back to 700 hides it.
                if (scroll > detailWebView.getTop()) {
                    img_totop.setVisibility(View.VISIBLE);
                } else {
                    img_totop.setVisibility(View.GONE);
                }
            }
        });
        add_goodcart_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before anything else, so a logged-out tap only opens the login
                // screen.
                if (!AppContext.getInstance().isLogin()) {
                    startLogin();
                    return;
                }
                // Products with properties go through the property dialog, where both its submit
                // and add-to-cart actions save the chosen property and count; otherwise one unit
                // is added with an empty property id.
                if (goodsDetail != null
                        && goodsDetail.properties != null && goodsDetail.properties.size() > 0) {
                    new GoodsPropertySelectDialog(context, goodsDetail,
                            new GoodsPropertySelectDialog.OnSlectListener() {
                                @Override
                                public void onSubmmit(EXPGoodsProperty property, String count) {
                                    saveToGoodsCart(property.id, count);
                                }

                                @Override
                                public void onAddGoodcart(EXPGoodsProperty property, String count) {
                                    saveToGoodsCart(property.id, count);
                                }
                            }).show();
                } else {
                    saveToGoodsCart("", "1");
                }
            }
        });
        goodscar_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsCartActivity.toActivity(context);
            }
        });
        kefu_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service URL comes from the loaded details, so taps before they arrive are
                // ignored.
                if (goodsDetail != null) {
                    WebUrlActivityNoTitleBar.toActivity(context, "联系客服",
                            new String[]{goodsDetail.service_url}, "false");
                }
            }
        });
    }

    @Override
    public void initData() {
        String url = CUrl.getGoodsDetail;
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + id);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPGoodsDetail>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final EXPGoodsDetail data) {
                helper.restore();
                goodsDetail = data;
                goodsDetail.favorited = CommonUtil.null2Boolean(data.favorited);
                isFirstLoad = false;
                // The header and web view are filled only here, so they stay empty when the
                // request fails.
                headView.setData(data);
                detailWebView.loadUrl(data.detailUrl);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // A network error offers a retry, while system and server errors show the empty
                // view; all three name initData as the loader to run again.
                showRetry(message, "initData");
            }

            @Override
            public void pareserSystemError(String message) {
                showEmpty(message, "initData");
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                showEmpty(message, "initData");
            }
        });
        // Placed outside the callbacks, so the cart badge is refreshed whatever the detail
        // request's outcome.
        refreshGoodsCart();
    }

    public void saveToGoodsCart(String propertyId, String count) {
        // Details not loaded yet: there is no goods id to send
        if (goodsDetail == null) {
            return;
        }
        String url = CUrl.saveToGoodsCart;
        Map<String, String> post = new HashMap<>();
        post.put("goodId", "" + goodsDetail.id);
        post.put("propertyId", "" + propertyId);
        post.put("count", "" + count);
        // Non-cancelable progress dialog; every callback below closes it, so each outcome ends it.
        showProgressDialog("", false);

        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String res) {
                closeProgressDialog();
                // On success the server's message is shown and the badge is reloaded to reflect
                // the new cart count.
                showToastMsg(coreDomain.getMessage());
                refreshGoodsCart();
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


    public void refreshGoodsCart() {
        // GoodsTools supplies the cart's total count; the callback updates this screen's badge
        // and, if MainActivity is running, its badge as well.
        GoodsTools.refreshGoodsCart(new GoodsTools.RefreshGoodsCartLinstener() {
            @Override
            public void refreshCart(int total_count) {
                refreshGoodCart(total_count);
                MainActivity mainActivity = appContext.getRuningActivity(MainActivity.class);
                if (mainActivity != null) {
                    mainActivity.refreshGoodCart(total_count);
                }
            }
        });

    }

    /**
     * The detail web page's refresh-cart link (dzuo://dz_refreshCar) reloads the badges.
     */
    public void onEventMainThread(DZRefreshCarEvent event) {
        // Reloads both the detail badge and MainActivity's badge through refreshGoodsCart.
        refreshGoodsCart();
    }

    public void refreshGoodCart(int total_count) {
        // Counts of zero or less hide the badge; a count of 3 shows the text "3".
        if (total_count > 0) {
            goodscar_notification.showTextBadge("" + total_count);
        } else {
            goodscar_notification.hiddenBadge();
        }
    }

    @Event({2131756310, 2131756295})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
        }
    }

}
