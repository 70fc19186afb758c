/*
 * Shows the user's browse history as a paged, pull-to-refresh list of news rows, and opens a news
 * detail screen when a row is tapped. setView builds the adapter and makes this activity the
 * refresh layout's delegate. initData starts a refresh, and the layout's two callbacks set
 * currentPage and flag before each call to initListData. The reply callbacks read flag to choose
 * between replacing and appending rows, and they update isHasMore, which the load-more callback
 * reports back to the layout.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.NewsListAdapter;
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
 * 浏览记录
 **/

public class MyHistoryListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    NewsListAdapter adapter;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * 1-based page number sent as "currentPage". A refresh sets it back to 1, and each load-more
     * request raises it by one.
     */
    private int currentPage = 1;

    /**
     * 0 marks a refresh, whose reply replaces the list; 1 marks a load-more, whose rows are
     * appended.
     */
    private int flag = 0;

    /**
     * Set to false when a page comes back empty, or when a -3 error arrives while rows are shown.
     * Only a refresh sets it back to true.
     */
    private boolean isHasMore = true;

    /**
     * Makes the full-screen loading view appear only until the first successful page; after that,
     * the refresh indicators alone show progress.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context mContext) {
        Intent intent = new Intent(mContext, MyHistoryListActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("浏览记录");
        adapter = new NewsListAdapter(context, new NewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPNewsList data) {
                NewsTools.openNewsDetail(context, data);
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
        // Triggers the delegate's refresh callback rather than calling initListData directly, so
        // the first load also resets paging and shows the refresh indicator.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getBrowseHistoryList;
        Map<String, String> param = new HashMap<>();
        param.put("currentPage", currentPage + "");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        // Exactly one of the callbacks below handles the reply. Each ends both the refresh and
        // load-more indicators, because either one may be running.
        HttpUtil.post(param, url, new BaseParser<EXPNewsList>() {

            @Override
            public void pareserAll(CoreDomain rootData, List<EXPNewsList> list) {
                helper.restore();

                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // Old rows are dropped only on refresh. For example, after pages 1 and 2 are
                // loaded, a refresh leaves just page 1's rows.
                if (flag == 0) {
                    adapter.clear();
                }


                // An empty page marks the end of the list. Later load-more calls still send a
                // request, but they report false to the layout.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // The second argument names initListData as the method behind the retry action, so
                // a retry resends the current page and flag values.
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

                // Code -3: with rows already shown, paging stops and the list stays; with none,
                // the empty view appears. Any other error shows its message in the empty view.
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
        // Fetches page 1 again, clears the shown rows when the reply arrives, and allows load-more
        // again.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();

        // This value is read before the reply to this page arrives, so it only reflects earlier
        // replies. It first returns false on the call after an empty page.
        return isHasMore;
    }

}
