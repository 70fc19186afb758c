/*
 * Shows the user's invited users as a paged, pull-to-refresh list; tapping a row has no effect.
 * setView builds the adapter and the load and refresh helpers, and registers this activity as the
 * refresh delegate. The refresh and load-more callbacks set currentPage and flag, then call
 * initListData. Its reply callbacks use flag to decide whether to clear the adapter before adding
 * rows, and they keep isHasMore, the value the load-more callback returns to the layout.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.InviteUserListAdapter;
import com.ralnelor.android.entity.ExpInviteUserList;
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
 * 我的邀请
 **/

public class MyInviteUserListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    InviteUserListAdapter adapter;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * 1-based page sent as "currentPage". It is reset to 1 by a refresh and raised by one for each
     * load-more.
     */
    private int currentPage = 1;

    /**
     * 0 means the reply replaces the list (refresh); 1 means the reply is appended (load-more).
     */
    private int flag = 0;

    /**
     * Cleared by an empty page, or by a -3 error while rows are shown. Restored only when a
     * refresh starts.
     */
    private boolean isHasMore = true;

    /**
     * Keeps the full-screen loading view limited to the time before the first successful page.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context mContext) {
        Intent intent = new Intent(mContext, MyInviteUserListActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("我的邀请");
        adapter = new InviteUserListAdapter(context, new InviteUserListAdapter.OnClickListener() {
            @Override
            public void onClick(ExpInviteUserList data) {

            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        listView.setAdapter(adapter);

        initLoadViewHelper(refreshLayout);

        initRefreshLayout(refreshLayout);

        refreshLayout.setDelegate(this);
    }

    @Override
    public void initData() {
        // Goes through the delegate's refresh callback, so the first load starts from page 1 with
        // flag 0.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getMyInviteUserList;
        Map<String, String> param = new HashMap<>();
        param.put("currentPage", currentPage + "");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        // Both the success and error callbacks end both indicators, since a refresh or a load-more
        // may have started this request.
        HttpUtil.post(param, url, new BaseParser<ExpInviteUserList>() {

            @Override
            public void pareserAll(CoreDomain rootData, List<ExpInviteUserList> list) {
                helper.restore();

                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // On refresh, rows from earlier pages are removed before the new page is added.
                // For example, 30 shown rows become the 10 rows of page 1.
                if (flag == 0) {
                    adapter.clear();
                }


                // An empty page means no more data; the rows already shown stay in place.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // The named method, initListData, is what the retry action is tied to. It reuses
                // the current page and flag values.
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
            public void pareserError(CoreDomain rootData, String message) {

                // Code -3: with rows shown, paging stops; with none, the empty view is shown. Any
                // other error shows its message in the empty view.
                if (rootData != null && rootData.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    showEmpty(message, "initListData");
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh starts over: page 1, a reply that replaces the list, and paging allowed again.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Moves to the next page and marks the reply as an append.
        currentPage++;
        flag = 1;
        initListData();

        // Returned before this request's reply is handled, so the result depends only on earlier
        // replies.
        return isHasMore;
    }

}
