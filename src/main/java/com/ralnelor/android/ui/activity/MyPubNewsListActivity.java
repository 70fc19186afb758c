/*
 * Shows the user's published news as a paged, pull-to-refresh list. Each row can be opened or
 * deleted. The refresh and load-more callbacks set currentPage and flag, then call initListData.
 * Its reply callbacks use flag to replace or extend the adapter's rows, and update isHasMore,
 * which load-more returns to the layout. delete sends one item's id and type, then removes that
 * row from the adapter locally when the server agrees.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.MyPubNewsListAdapter;
import com.ralnelor.android.entity.EXPNewsList;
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
 * 我的发布
 **/

public class MyPubNewsListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    MyPubNewsListAdapter adapter;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * 1-based page sent as "currentPage". It is set to 1 by a refresh and raised by one for each
     * load-more.
     */
    private int currentPage = 1;

    /**
     * 0 means the reply replaces the list; 1 means it is appended.
     */
    private int flag = 0;

    /**
     * Set to false by an empty page, or by a -3 error during load-more while rows are shown.
     */
    private boolean isHasMore = true;

    /**
     * The full-screen loading view appears only before the first successful page.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context mContext) {
        Intent intent = new Intent(mContext, MyPubNewsListActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("我的发布");
        adapter = new MyPubNewsListAdapter(context, new MyPubNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPNewsList data) {
                NewsTools.openNewsDetail(context, data);
            }

            @Override
            public void onDelete(EXPNewsList data) {
                delete(data);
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
        // Runs the first load through the refresh callback, so it uses page 1 and flag 0.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getMyPubNewsList;
        Map<String, String> param = new HashMap<>();
        param.put("currentPage", currentPage + "");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        // The reply reaches exactly one callback below. Each ends both indicators, because the
        // request may come from a refresh or a load-more.
        HttpUtil.post(param, url, new BaseParser<EXPNewsList>() {

            @Override
            public void pareserAll(CoreDomain rootData, List<EXPNewsList> list) {
                helper.restore();

                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh removes old rows before adding page 1. For example, 25 shown rows
                // become page 1's rows only.
                if (flag == 0) {
                    adapter.clear();
                }


                // An empty page stops paging and leaves the shown rows in place.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // The retry action is tied to initListData by name, so a retry resends the current
                // page and flag.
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
                // With code -3, a refresh clears the list and shows the empty view. A load-more
                // with rows shown stops paging and keeps those rows. Any other code just restores
                // the normal view and leaves the rows as they were.
                if (rootData.getCode() == -3) {
                    if (flag == 0) {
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


                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });
    }

    /**
     * Sends both newsId and news_type, behind a progress dialog that cannot be cancelled. Both
     * reply paths close the dialog and show a toast.
     */
    private void delete(final EXPNewsList data) {
        Map<String, String> param = new HashMap<>();
        param.put("newsId", data.id + "");
        param.put("news_type", data.news_type + "");

        showProgressDialog("正在删除", false);
        HttpUtil.post(param, CUrl.saveDeleteMyNews, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain rootData, String res) {
                super.pareserAll(rootData, res);
                closeProgressDialog();
                showToastMsg(rootData.getMessage());
                // Only this row is removed, so the other rows and the page counter stay the same.
                adapter.remove(data);

            }

            @Override
            public void pareserError(CoreDomain rootData, String message) {
                super.pareserError(rootData, message);
                closeProgressDialog();
                // Shows the message passed to the callback, not one read from rootData.
                showToastMsg(message);

            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Starts over at page 1, and the reply replaces the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Moves to the next page and marks the reply as an append.
        currentPage++;
        flag = 1;
        initListData();

        // Read before this page's reply is handled, so it reflects only earlier replies.
        return isHasMore;
    }

}
