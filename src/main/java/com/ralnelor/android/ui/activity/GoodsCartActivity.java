/*
 * Shows the user's shopping cart. The user can change quantities, check rows, delete rows and send
 * the checked rows to the order screen. A pull to refresh runs initListData, which posts the page
 * number and fills the adapter from the reply. Each row edit changes the local item first, redraws
 * that row and the total, then posts the change. Only a server refusal on add or decrease undoes
 * the local change, and every success asks a running MainActivity to refresh its cart.
 * showCheckedInfo recomputes the total and the select-all box from the rows after each change.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GoodsCartItemAdapter;
import com.ralnelor.android.entity.EXPGoodsCart;
import com.ralnelor.android.entity.EXPGoodsCartItem;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCartActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.total_price)
    TextView total_price;
    @ViewInject(R.id.radio_button)
    CheckBox radio_button;
    @ViewInject(R.id.submmit_lay)
    View submmit_lay;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    GoodsCartItemAdapter adapter;

    /**
     * Starts the cart screen from the given Context with no extras.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, GoodsCartActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.goods_cart_activity;
    }

    @Override
    protected void setView() {
        setHeadText("购物车");

        // The row callbacks edit the item in place and redraw only its row, then recompute the
        // total.
        adapter = new GoodsCartItemAdapter(context, new GoodsCartItemAdapter.OnClickListener() {
            @Override
            public void onClick(EXPGoodsCartItem data) {
                GoodsDetailActivity.toActivity(context, data.goods_id);
            }

            @Override
            public void onGoodsMinus(EXPGoodsCartItem data) {
                // The count never drops below 1 here; removing an item goes through onDelete. The
                // local count and total change before the request, and a refusal puts them back.
                if (data.count > 1) {
                    data.count--;
                    adapter.notifyItemChanged(data);
                    // The total and the select-all state are recomputed after every change.
                    showCheckedInfo();
                    // 减
                    saveDecreaseGoodsCart(data.goods_id, data.spec_id, "1", data);
                }
            }

            @Override
            public void onGoodsAdd(EXPGoodsCartItem data) {
                // No upper limit is checked here; if the server refuses, the error callback in
                // saveToGoodsCart takes the unit off again.
                data.count++;
                adapter.notifyItemChanged(data);
                showCheckedInfo();
                // 加
                saveToGoodsCart(data.goods_id, data.spec_id, "1", data);
            }

            @Override
            public void onChecked(EXPGoodsCartItem data) {
                // Checking a row changes only local state; nothing is sent to the server.
                data.checked = !data.checked;
                adapter.notifyItemChanged(data);
                showCheckedInfo();
            }

            @Override
            public void onDelete(EXPGoodsCartItem data) {
                // The row leaves the list before the request. A failed request only shows a
                // message, and the row stays removed locally.
                adapter.remove(data);
                showCheckedInfo();
                saveMoveFromGoodsCart(new String[]{data.id});
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initLoadViewHelper(refreshLayout);
        initRefreshLayout(refreshLayout);
        // With this delegate, a pull or the beginRefreshing call in initData reaches
        // onBGARefreshLayoutBeginRefreshing.
        refreshLayout.setDelegate(this);

        radio_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The row callbacks set it to match the rows (all checked or not): no row changes.
                if (isChecked == CommonUtil.null2Boolean(adapter.getCheckedInfo().get("allcheck"))) {
                    return;
                }
                // Only rows whose state differs are changed and redrawn.
                if (isChecked) {
                    for (EXPGoodsCartItem data : adapter.getmObjects()) {
                        if (!data.checked) {
                            data.checked = true;
                            adapter.notifyItemChanged(data);
                        }
                    }
                } else {
                    for (EXPGoodsCartItem data : adapter.getmObjects()) {
                        if (data.checked) {
                            data.checked = false;
                            adapter.notifyItemChanged(data);
                        }
                    }
                }
                // Only the total is updated, because the box already shows the state the user
                // chose.
                HashMap map = adapter.getCheckedInfo();
                total_price.setText(map.get("total_price").toString());
            }

        });

        // mutate gives this view its own drawable state. The alpha of 180 out of 255 (about 70%
        // opaque) then does not reach other views that share the background resource.
        findViewById(R.id.bottom_lay).getBackground().mutate().setAlpha(180);

        submmit_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EXPGoodsCartItem> selectItem = adapter.getCheckedItems();
                // With no checked rows, a prompt is shown instead of opening the order screen.
                if (selectItem.size() <= 0) {
                    showToastMsg("请选择要结算的商品");
                    return;
                }
                MakeGoodsCartOrderActivity.toActivity(context, selectItem);
            }
        });
    }

    @Override
    public void initData() {
        // Loading starts through the refresh delegate instead of calling initListData directly, so
        // the first load also gets the pull indicator and the page reset.
        refreshLayout.beginRefreshing();
    }

    /**
     * currentPage is sent as the page number. flag 0 means a successful reply replaces the list
     * instead of adding to it. isFirstLoad picks the full loading view for the first request only.
     */
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = false;
    private boolean isFirstLoad = true;

    protected void initListData() {

        String url = CUrl.getMyGoodsCartList;
        Map<String, String> post = new HashMap<String, String>();
        post.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(post, url, new BaseParser<EXPGoodsCart>() {

            @Override
            public void pareserAll(CoreDomain obj, EXPGoodsCart data) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Clearing happens only on success, so the old rows stay visible until the new
                // page arrives.
                if (flag == 0) {
                    adapter.clear();
                }

                adapter.addAll(data.items);
                // New rows change the total and the select-all state, so both are recomputed.
                showCheckedInfo();
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system failures show a retry view tied to initListData and end both
                // indicators.
                showRetry(message, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String message) {
                showRetry(message, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                // Code -3 means no rows came back. On a refresh the cart is empty, so the list is
                // cleared and the empty view shown. On a later page with rows already shown, it
                // only records that no more pages exist. Any other refused code restores the
                // content view and shows no message.
                if (obj.getCode().longValue() == -3L) {
                    if (flag == 0) {
                        //没数据
                        adapter.clear();
                        showEmpty(message, "initListData");
                    } else if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    helper.restore();
                }

                // Both indicators end after every branch, so neither is left running after a
                // refusal.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * The total of the checked rows and the select-all state, recomputed from the rows. The map
     * must hold total_price, because toString is called on it directly.
     */
    private void showCheckedInfo() {
        HashMap map = adapter.getCheckedInfo();
        total_price.setText(map.get("total_price").toString());
        radio_button.setChecked(CommonUtil.null2Boolean(map.get("allcheck")));
    }

    /**
     * Adds count units of one goods spec. On success, the cart in MainActivity is refreshed if
     * that activity is running; a refusal takes the row's unit off again. Every callback
     * closes the progress dialog.
     */
    public void saveToGoodsCart(String goodId, String propertyId, String count, final EXPGoodsCartItem item) {

        String url = CUrl.saveToGoodsCart;
        Map<String, String> post = new HashMap<String, String>();
        post.put("goodId", "" + goodId);
        post.put("propertyId", "" + propertyId);
        post.put("count", "" + count);
        HttpUtil.post(post, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain obj, String data) {
                closeProgressDialog();
                // When no running MainActivity is found, nothing is refreshed.
                MainActivity mainActivity = appContext.getRuningActivity(MainActivity.class);
                if (mainActivity != null) {
                    mainActivity.refreshGoodCart();
                }
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Only pareserError undoes the local +1; network and system failures leave it in
                // place.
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
                item.count--;
                adapter.notifyItemChanged(item);
                showCheckedInfo();
            }
        });
    }

    /**
     * Removes count units of one goods spec; onGoodsMinus passes "1" after it has already lowered
     * the local count. Success refreshes a running MainActivity's cart, and a refusal adds the
     * unit back to the row.
     */
    public void saveDecreaseGoodsCart(String goodId, String propertyId, String count, final EXPGoodsCartItem item) {

        String url = CUrl.saveDecreaseGoodsCart;
        Map<String, String> post = new HashMap<String, String>();
        post.put("goodId", "" + goodId);
        post.put("propertyId", "" + propertyId);
        post.put("count", "" + count);
        HttpUtil.post(post, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain obj, String data) {
                closeProgressDialog();
                MainActivity mainActivity = appContext.getRuningActivity(MainActivity.class);
                if (mainActivity != null) {
                    mainActivity.refreshGoodCart();
                }
            }

            @Override
            public void pareserNetWorkError(String message) {
                // As with adding, a network or system failure leaves the lowered count in place.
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
                // Undoes the decrement from onGoodsMinus, and the total follows. For example, a
                // row lowered from 3 to 2 shows 3 again.
                item.count++;
                adapter.notifyItemChanged(item);
                showCheckedInfo();
            }
        });
    }

    /**
     * Deletes cart rows by id, sending the ids as one comma-joined value, so {"12", "15"} becomes
     * "12,15". onDelete sends a single id. Failures only show a message, because the row was
     * already removed locally.
     */
    public void saveMoveFromGoodsCart(String[] itemIds) {

        String url = CUrl.saveMoveFromGoodsCart;
        Map<String, String> post = new HashMap<String, String>();
        post.put("itemIds", TextUtils.join(",", itemIds));
        HttpUtil.post(post, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain obj, String data) {
                closeProgressDialog();
                MainActivity mainActivity = appContext.getRuningActivity(MainActivity.class);
                if (mainActivity != null) {
                    mainActivity.refreshGoodCart();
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

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Every refresh starts again at page 1 with flag 0, so its reply replaces the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The layout starts loading more only when this returns true. isHasMore starts false, and
        // pareserError sets it false when a later page returns -3.
        return isHasMore;
    }

}
