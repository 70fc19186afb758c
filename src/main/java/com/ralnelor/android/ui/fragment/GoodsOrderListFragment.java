/*
 * Shows a paged list of goods orders filtered by the status given when the fragment is created.
 * Pull-to-refresh and load-more callbacks set currentPage and flag before calling initListData.
 * Its response handler then either replaces the rows or appends to them, using flag to decide. Row
 * actions post the order id to cancel, confirm or delete. On success they change only that local
 * row instead of reloading. removeOrderById and updateStatusById let other screens keep this list
 * in step after acting on an order elsewhere.
 */
package com.ralnelor.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GoodsOrderListAdapter;
import com.ralnelor.android.entity.EXPGoodsOrderList;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.GoodsOrderDetailActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsOrderListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "GoodsOrderListFragment";
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * Set false when a page comes back with no rows, or with code -3 while rows are shown. A
     * refresh sets it true again. Load-more hands it back to the refresh layout.
     */
    private boolean isHasMore = true;
    /**
     * The loading overlay appears only until the first successful response; later loads rely on
     * the refresh layout's own indicators.
     */
    private boolean isFirstLoad = true;
    private GoodsOrderListAdapter adapter;
    /**
     * Page numbers start at 1. A refresh resets to 1, and load-more increments before sending its
     * request.
     */
    private int currentPage = 1;
    private int flag = 0;//0为下拉刷新 1为加载更多
    /**
     * Sent as "status" in the list request. It is read from the arguments in onCreateView and is 0
     * when the key is absent.
     */
    private int state;

    public GoodsOrderListFragment() {
    }

    /**
     * Storing state in the arguments Bundle lets the system restore it when it recreates the
     * fragment; onCreateView reads it back.
     */
    public static GoodsOrderListFragment getInstance(int state) {
        GoodsOrderListFragment fragment = new GoodsOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            state = getArguments().getInt("state", 0);
        }
        View rootView = inflater.inflate(R.layout.common_list_noappbar, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        // The adapter reports row actions here; an evaluate tap currently does nothing.
        adapter = new GoodsOrderListAdapter(context, new GoodsOrderListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPGoodsOrderList data) {
                GoodsOrderDetailActivity.toActivity(context, data.id);
            }

            @Override
            public void onCancle(EXPGoodsOrderList data) {
                cancleOrder(data);
            }

            @Override
            public void onConfirm(EXPGoodsOrderList data) {
                confirmOrder(data);
            }

            @Override
            public void onDelete(EXPGoodsOrderList data) {
                deleteOrder(data);
            }

            @Override
            public void onEvaluate(EXPGoodsOrderList data) {
                //评价
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starts the refresh; the delegate callback below then resets paging and loads page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * Posts the page number and status filter. The handlers read flag to tell a refresh from a
     * load-more, so flag must be set before this call.
     */
    protected void initListData() {
        String url = CUrl.getMyGoodsOrderList;
        Map<String, String> post = new HashMap<String, String>();
        post.put("currentPage", "" + currentPage);
        post.put("status", "" + state);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(
                post,
                url,
                new BaseParser<EXPGoodsOrderList>() {
                    @Override
                    public void pareserAll(CoreDomain coreDomain, List<EXPGoodsOrderList> res) {
                        helper.restore();
                        isFirstLoad = false;
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        // A refresh clears the old rows before adding, so the list holds only page
                        // 1; a load-more keeps them and appends.
                        if (flag == 0) {
                            adapter.clear();
                        }
                        // An empty page ends paging. addAll still runs with the empty list.
                        if (res.size() <= 0) {
                            isHasMore = false;
                        }
                        adapter.addAll(res);
                        // Checks the list after merging. A refresh returning 0 rows clears, adds
                        // nothing and leaves 0 items, so the empty view appears. Its retry reruns
                        // initListData with whatever page and flag are current.
                        if (adapter.getItemCount() <= 0) {
                            showEmpty("暂无订单", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initListData();
                                }
                            });
                        }
                    }

                    @Override
                    public void pareserNetWorkError(String msg) {
                        // A network failure replaces the list area with the message and stops both
                        // spinners. currentPage and the rows are left unchanged.
                        showEmpty(msg, "initListData");
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }

                    @Override
                    public void pareserSystemError(String msg) {
                        showEmpty(msg, "initListData");
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }

                    @Override
                    public void pareserError(CoreDomain coreDomain, String msg) {
                        // Code -3 means no data. A refresh drops the rows it replaces; on a
                        // load-more with rows shown, paging ends and the list is kept; with no
                        // rows, the empty state is shown.
                        if (coreDomain != null && coreDomain.getCode() == -3) {
                            if (flag == 0) {
                                adapter.clear();
                            }
                            if (adapter.getItemCount() > 0) {
                                isHasMore = false;
                                // Rows stay visible, so only the loading overlay is removed.
                                helper.restore();
                            } else {
                                showEmpty("暂无订单", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initListData();
                                    }
                                });
                            }
                        } else {
                            // Any other error code shows the server message in place of the list.
                            showEmpty(msg, "initListData");
                        }
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }
                }

        );

    }

    /**
     * Posts the order id. Only on success is that same row object removed from the adapter; every
     * failure path leaves the list untouched.
     */
    public void deleteOrder(final EXPGoodsOrderList orderList) {
        String url = CUrl.saveMyGoodsOrderDelete;
        Map<String, String> post = new HashMap<String, String>();
        post.put("orderId", "" + orderList.id);
        showProgressDialog("正在删除", false);
        HttpUtil.post(
                post,
                url,
                new BaseParser<String>() {
                    @Override
                    public void pareserAll(CoreDomain coreDomain, String res) {
                        closeProgressDialog();
                        // The toast shows the server's own success message.
                        showToastMsg(coreDomain.getMessage());
                        adapter.remove(orderList);
                    }

                    @Override
                    public void pareserNetWorkError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserSystemError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserError(CoreDomain coreDomain, String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }
                }

        );
    }

    /**
     * Cancels the order as the detail screen does. On success the local status is set to 0 and
     * only this row is redrawn, so it offers delete.
     */
    public void cancleOrder(final EXPGoodsOrderList orderList) {
        String url = CUrl.saveMyGoodsOrderCancle;
        Map<String, String> post = new HashMap<String, String>();
        post.put("orderId", "" + orderList.id);
        showProgressDialog("正在取消订单", false);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String res) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Changing the object the adapter already holds, then notifying for it, redraws
                // that row without a reload.
                orderList.status = 0;
                adapter.notifyItemChanged(orderList);
            }

            @Override
            public void pareserNetWorkError(String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserSystemError(String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

    /**
     * Confirms receipt. On success the local status is set to 40 and only that row is redrawn.
     */
    public void confirmOrder(final EXPGoodsOrderList orderList) {
        String url = CUrl.saveMyGoodsOrderConfirmReceipt;
        Map<String, String> post = new HashMap<String, String>();
        post.put("orderId", "" + orderList.id);
        showProgressDialog("正在确认", false);
        HttpUtil.post(
                post,
                url,
                new BaseParser<String>() {
                    @Override
                    public void pareserAll(CoreDomain coreDomain, String res) {
                        closeProgressDialog();
                        showToastMsg(coreDomain.getMessage());
                        orderList.status = 40;
                        adapter.notifyItemChanged(orderList);
                    }

                    @Override
                    public void pareserNetWorkError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserSystemError(String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }

                    @Override
                    public void pareserError(CoreDomain coreDomain, String msg) {
                        closeProgressDialog();
                        showToastMsg(msg);
                    }
                }

        );
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets all paging state so the request below asks for page 1 and clears old rows on
        // success.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page advances before the request. The returned isHasMore reflects the previous
        // response, because this response arrives later. If page 3 came back empty, the next pull
        // still requests page 4 and only then returns false.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    /**
     * Matches are collected first and removed afterwards, so the adapter's list is not changed
     * while being iterated. Every row with the id is removed. Each row's id must be non-null for
     * equals to be called on it. Before initView has built the adapter, this does nothing.
     */
    public void removeOrderById(String oderId) {
        if (adapter != null) {
            List<EXPGoodsOrderList> removeDatas = new ArrayList<>();
            for (EXPGoodsOrderList item : adapter.getmObjects()) {
                if (item.id.equals(oderId)) {
                    removeDatas.add(item);
                }
            }
            adapter.remove(removeDatas);
        }
    }

    /**
     * i follows each row's index in the adapter's list, and that index is the position redrawn.
     * Every row with a matching id is updated, not just the first.
     */
    public void updateStatusById(String oderId, int status) {
        if (adapter != null) {
            int i = 0;
            for (EXPGoodsOrderList item : adapter.getmObjects()) {
                if (item.id.equals(oderId)) {
                    item.status = status;
                    adapter.notifyItemChanged(i);
                }
                i++;
            }
        }
    }
}
