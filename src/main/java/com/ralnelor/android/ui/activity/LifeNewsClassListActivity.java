/*
 * Shows a three-column grid of sub-categories for one parent class id, loaded page by page from
 * the server, and opens the news list for a cell when it is tapped. The pull-to-refresh layout
 * drives every load: its refresh and load-more callbacks set currentPage and flag, then call
 * initListData. That method posts parent_id and currentPage, and its parser either replaces the
 * adapter contents or appends to them. Every parser callback ends both the refresh and the
 * load-more animation, so the layout is not left spinning whatever the outcome.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.LifeNewsClassAdapter;
import com.ralnelor.android.entity.EXPLifeNewsClass;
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

public class LifeNewsClassListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    LifeNewsClassAdapter adapter;
    /**
     * One-based page number sent to the server; refresh resets it to 1 and load-more raises it
     * before the request goes out.
     */
    private int currentPage = 1;
    /**
     * 0 means the response replaces the whole list (refresh); 1 means it is appended (load more).
     */
    private int flag = 0;
    /**
     * Lowered when a load-more page comes back empty, or when the server answers code -3 while
     * rows are already shown; the load-more callback returns it.
     */
    private boolean isHasMore = true;
    /**
     * Keeps the full-screen loading view for requests made before the first successful response;
     * error callbacks leave it true.
     */
    private boolean isFirstLoad = true;
    String classId;
    /**
     * classId becomes the parent_id sent to the server and title becomes the header text.
     */
    public static void toActivity(Context context, String classId, String title) {
        Intent intent = new Intent(context, LifeNewsClassListActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("className", title);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.lifenews_class_list_activity;
    }

    @Override
    protected void setView() {
        String title = getIntent().getStringExtra("className");
        classId= getIntent().getStringExtra("classId");
        setHeadText(title);
        // A tapped cell opens the news list for that sub-category, using the cell's own id and
        // name.
        adapter = new LifeNewsClassAdapter(context, new LifeNewsClassAdapter.OnClickListener() {
            @Override
            public void onClick(EXPLifeNewsClass data) {
                LifeNewsListActivity.toActivity(context,data.id,data.className);
            }
        });

        listView.setLayoutManager(new GridLayoutManager(context, 3));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starting the layout's refresh makes it call onBGARefreshLayoutBeginRefreshing, so the
        // first page loads through the same path as a pull-to-refresh.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getLifeNewsClass;
        Map<String, String> post = new HashMap<String, String>();
        post.put("parent_id", CommonUtil.null2String(classId));
        post.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPLifeNewsClass>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLifeNewsClass> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Example: after a pull-to-refresh, page 1 replaces all rows; a load-more for page
                // 3 that returns 0 items appends nothing and lowers isHasMore.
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
            public void pareserNetWorkError(String msg) {
                // Passes this method's name as the retry target of the error view.
                showRetry(msg, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String msg) {
                showRetry(msg, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                // With code -3 and rows already listed, the list is treated as finished and kept;
                // with no rows the empty view is shown instead. Any other code only restores the
                // view.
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
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        // Returns isHasMore as earlier responses left it.
        return isHasMore;
    }

}
