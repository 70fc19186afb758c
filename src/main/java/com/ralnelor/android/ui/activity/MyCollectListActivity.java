/*
 * Shows the user's collected news as a paged list with pull-to-refresh and load-more. Both
 * gestures go through the refresh layout's delegate, which sets currentPage, flag and isHasMore
 * and then calls initListData. flag 0 means a refresh that replaces the list, and 1 means a
 * load-more that appends to it. initData only starts a refresh, so the first page loads the same
 * way. Tapping an item opens its detail through NewsTools.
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
 * 我的收藏列表
 */
public class MyCollectListActivity extends CBaseActivity implements
        BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * Page number sent as currentPage, starting at 1. It goes back to 1 on refresh and is
     * increased before each load-more request.
     */
    private int currentPage = 1;

    NewsListAdapter adapter;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MyCollectListActivity.class);
        context.startActivity(intent);
    }

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("我的收藏");

        adapter = new NewsListAdapter(context, new NewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPNewsList data) {
                NewsTools.openNewsDetail(context, data);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    private int flag = 0;

    /**
     * Returned to the layout from load-more. It is cleared when a page comes back empty, or when
     * code -3 arrives while rows are already shown.
     */
    private boolean isHasMore = true;

    private boolean isFirstLoad = true;

    protected void initListData() {
        String url = CUrl.getCollectNewsList;
        Map<String, String> post = new HashMap<>();
        post.put("currentPage", currentPage + "");

        // Only the first load uses the full-page loading view; later pages rely on the refresh
        // layout's own indicator.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPNewsList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPNewsList> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh clears the old rows only once the new page arrives, so they stay
                // visible while loading.
                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page marks the end of the list; it is still passed to addAll, which
                // adds nothing.
                if (list.size() > 0) {

                } else {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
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
                // Code -3 is handled as no data. On a refresh it empties the list and shows the
                // empty view. On a load-more it stops paging if rows exist, or else shows the
                // empty view. Any other code just restores the content view without a message.
                if (obj.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                        showEmpty(message, "initListData");
                    } else {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            showEmpty(message, "initListData");
                        }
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
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The result is read right after the request starts, so it reflects earlier pages. Once a
        // page has come back empty, the next load-more still increases currentPage and posts, then
        // returns false.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
