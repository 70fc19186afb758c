/*
 * Lists the goods of one class in a two-column grid with pull-to-refresh and load-more paging,
 * plus a cart badge that opens the cart. toActivity passes the class id and name as extras, and
 * setView reads them and wires the adapter, refresh layout and badge click. initData begins a
 * refresh, which reaches initListData through onBGARefreshLayoutBeginRefreshing, and loads the
 * cart count through GoodsTools. The refresh callbacks set currentPage and flag before each
 * request, and the response handler reads flag to decide between replacing and appending rows.
 * Tapping a product opens GoodsDetailActivity.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GoodsListAdapter;
import com.ralnelor.android.entity.EXPGoodsList;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class GoodsListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    GoodsListAdapter adapter;

    /**
     * 1-based page number sent to the server; reset to 1 on refresh and incremented before each
     * load-more.
     */
    private int currentPage = 1;
    /**
     * 0 marks the pending request as a refresh whose rows replace the grid; 1 marks a load-more
     * whose rows are appended.
     */
    private int flag = 0;
    /**
     * Cleared by an empty page or by a -3 answer while rows are shown; the load-more callback
     * returns it to the refresh layout.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full-screen loading view; later requests rely on the
     * refresh layout's indicators.
     */
    private boolean isFirstLoad = true;
    /**
     * class_id is posted with every page request, and class_name becomes the screen title.
     */
    private String class_id, class_name;
    @ViewInject(R.id.goodscar_notification)
    BGABadgeLinearLayout goodscar_notification;

    public static void toActivity(Context context, String class_id, String class_name) {
        Intent in = new Intent(context, GoodsListActivity.class);
        in.putExtra("class_id", class_id);
        in.putExtra("class_name", class_name);
        context.startActivity(in);
    }

    @Override
    protected int getContentView() {
        return R.layout.goods_list_activity;
    }

    @Override
    protected void setView() {

        class_id = getIntent().getStringExtra("class_id");
        class_name = getIntent().getStringExtra("class_name");
        setHeadText(class_name);
        adapter = new GoodsListAdapter(context,
                new GoodsListAdapter.OnClickListener() {
                    @Override
                    public void onClick(EXPGoodsList data) {
                        GoodsDetailActivity.toActivity(context, data.id);
                    }
                });
        listView.setLayoutManager(new GridLayoutManager(context, 2));
        listView.setAdapter(adapter);
        // Attaches helper to the refresh layout; initListData uses it for the loading, empty and
        // restored states.
        initLoadViewHelper(refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        goodscar_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsCartActivity.toActivity(context);
            }
        });
    }

    public void showGoodscartNotification(int total_count) {
        // Counts of zero or less hide the badge; a count of 5 shows the text "5".
        if (total_count > 0) {
            goodscar_notification.showTextBadge("" + total_count);
        } else {
            goodscar_notification.hiddenBadge();
        }
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
        // The cart count is fetched alongside the first page and does not depend on the list
        // request's result.
        refreshGoodCart();
    }

    public void refreshGoodCart() {
        // Fetches the cart's total count through GoodsTools and passes it to the int overload,
        // which updates the badge.
        GoodsTools.refreshGoodsCart(new GoodsTools.RefreshGoodsCartLinstener() {
            @Override
            public void refreshCart(int total_count) {
                refreshGoodCart(total_count);
            }
        });

    }

    public void refreshGoodCart(int total_count) {
        showGoodscartNotification(total_count);
    }

    protected void initListData() {
        String url = CUrl.getGoodsList;
        Map<String, String> post = new HashMap<>();
        post.put("class_id", "" + class_id);
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPGoodsList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPGoodsList> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh clears the old rows first; on either path an empty page marks the end
                // of paging.
                if (flag == 0) {
                    adapter.clear();
                }
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system errors both show the retry view, naming initListData so the
                // same page can be requested again.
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
                // Code -3 with rows already shown ends paging and keeps the list; with no rows it
                // shows the empty view. Any other error code only hides the loading view.
                if (obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    helper.restore();
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Example: after pages 1 to 4 are shown, a pull resets to page 1 with flag 0, so the
        // response replaces the whole grid.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advanced before the request, so the first load-more after a refresh asks for page 2. The
        // value returned is isHasMore as it stands when initListData returns.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
