/*
 * Shows the goods classes of one category in a two-column grid with pull-to-refresh and load-more
 * paging. toActivity passes the category id and title as intent extras, and setView reads them and
 * wires the adapter and refresh layout. initData starts a refresh, which the layout delivers to
 * onBGARefreshLayoutBeginRefreshing. Both refresh callbacks set currentPage and flag before
 * calling initListData, and its response handler reads flag to decide between replacing and
 * appending rows. Tapping a class opens GoodsListActivity for that class.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GoodsClassAdapter;
import com.ralnelor.android.entity.EXPGoodsClassList;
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
 * 商品分类列表
 */
public class GoodsClassListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    GoodsClassAdapter adapter;
    /**
     * Category id from the launching intent, sent as cat_id with every page request.
     */
    String goods_cat_id;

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
     * Cleared when a load-more page comes back empty, or when the server answers -3 while rows are
     * already shown; the load-more callback hands it back to the refresh layout.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full-screen loading view; later requests rely on the
     * refresh layout's own indicators.
     */
    private boolean isFirstLoad = true;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    public static void toActivity(Context context, String goods_cat_id, String className) {
        Intent in = new Intent(context, GoodsClassListActivity.class);
        in.putExtra("goods_cat_id", goods_cat_id);
        in.putExtra("className", className);
        context.startActivity(in);
    }

    @Override
    protected int getContentView() {
        return R.layout.lifenews_class_list_activity;
    }

    @Override
    protected void setView() {
        String className = getIntent().getStringExtra("className");
        goods_cat_id = getIntent().getStringExtra("goods_cat_id");
        setHeadText(className);
        adapter = new GoodsClassAdapter(context,
                new GoodsClassAdapter.OnClickListener() {
                    @Override
                    public void onClick(EXPGoodsClassList data) {
                        GoodsListActivity.toActivity(context, data.id, data.class_name);
                    }
                });
        listView.setLayoutManager(new GridLayoutManager(context, 2));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // Attaches helper to the refresh layout; initListData uses it for the loading view and for
        // restoring the list after a response.
        this.initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starting the layout's refresh calls back onBGARefreshLayoutBeginRefreshing, which loads
        // page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getGoodsClassList;
        Map<String, String> post = new HashMap<>();
        post.put("cat_id", goods_cat_id);
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPGoodsClassList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPGoodsClassList> list) {
                helper.restore();
                isFirstLoad = false;
                // Both indicators are ended because the same handler serves refresh and load-more
                // requests.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh drops the old rows before adding the new page; on load-more, an empty
                // page marks the end of paging.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                } else {
                    if (list.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(list);
                }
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
                // shows the empty view instead. Any other error code just hides the loading view.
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
        // Example: after pages 1 to 3 are shown, a pull resets to page 1 with flag 0, so the
        // response replaces the whole grid.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advanced before the request, so the second load-more after a refresh asks for page 3.
        // The value returned is isHasMore as it stands when initListData returns.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
