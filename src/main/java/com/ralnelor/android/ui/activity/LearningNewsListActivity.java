/*
 * Shows a paged list of learning-news items for one class in a RecyclerView inside a
 * BGARefreshLayout. Pull-to-refresh resets to page 1 and load-more advances currentPage. Both set
 * flag and call initListData, which posts classId and the page, then either replaces the list
 * (flag 0, with header items from the response's extra JSON) or appends to it. isHasMore, returned
 * to the layout on load-more, becomes false on an empty page or on error code -3. isFirstLoad
 * limits the full loading view to the first request.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.LearningNewsListAdapter;
import com.ralnelor.android.entity.EXPLearningNews;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.dialog.NewsTagSelectDialog;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearningNewsListActivity extends CBaseActivity implements
        BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private LearningNewsListAdapter adapter;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * Read from the extras in setView and sent through CommonUtil.null2String with every page
     * request.
     */
    String classId;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private int currentPage = 1;// 当前第几页
    private int flag = 0;// 0下拉刷新，1上拉加载更多
    private boolean isHasMore = true; // 是否还有更多数据
    private boolean isFirstLoad = true; // 是否第一次加载

    public static void toActivity(Context context, String classId, String className) {
        Intent intent = new Intent(context, LearningNewsListActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.news_list_activity;
    }

    @Override
    protected void setView() {
        String className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        setHeadText(className);
        adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPLearningNews data) {
                NewsTools.openNewsDetail(context, data);
            }

            // The dialog opens only when the item has tags. The item leaves the adapter only after
            // NewsTools reports that the save succeeded.
            @Override
            public void onImgNotlike(final EXPLearningNews tag) {
                if (tag.newsTags != null && tag.newsTags.size() > 0) {

                    NewsTagSelectDialog dialog = new NewsTagSelectDialog(context, tag.newsTags, new NewsTagSelectDialog.OnSelectCommpleteListener() {
                        @Override
                        public void commplete(List<String> selectIds) {
                            NewsTools.saveNotLikeNews(selectIds, new NewsTools.SaveNotLikeNewsListener() {
                                @Override
                                public void success(String message) {
                                    adapter.remove(tag);
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }
        }, false);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        // The base class sets up the refresh layout, and this activity receives its refresh and
        // load-more callbacks. The loading helper wraps the same layout.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starting the refresh makes the layout call onBGARefreshLayoutBeginRefreshing, which
        // loads page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getLearningNewsList;
        Map<String, String> post = new HashMap<String, String>();
        post.put("classId", CommonUtil.null2String(classId));
        post.put("currentPage", "" + currentPage);// 当前页
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(post, url, new BaseParser<EXPLearningNews>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLearningNews> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh clears the list before adding the header and the new rows. A load-more
                // only appends, and an empty page ends paging, for example when page 4 returns 0
                // items.
                if (flag == 0) {// 下拉刷新
                    adapter.clear();
                    setHeader(coreDomain);
                    adapter.addAll(list);
                } else {
                    if (list.size() <= 0)
                        isHasMore = false;
                    adapter.addAll(list);
                }
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Both failure paths pass the method name "initListData" with the message to the
                // base class's retry view, and stop both refresh animations.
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
                // Code -3 ends paging when items are already shown. With nothing shown it switches
                // to the empty view. Any other error restores the content view, shows the message
                // and takes a load-more's page back so the next one asks for it again.
                if (obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else
                        showEmpty(message, "initListData");
                } else {
                    helper.restore();
                    showToastMsg(message);
                    if (flag == 1)
                        currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * Parses the response's extra field as a JSON array of news items for the adapter header. A
     * parse failure is printed and the header is left as it was.
     */
    protected void setHeader(CoreDomain coreDomain) {
        try {
            if (coreDomain.getExtral() != null
                    && adapter instanceof LearningNewsListAdapter) {
                List<EXPLearningNews> header = JSON.parseArray(
                        coreDomain.getExtral(), EXPLearningNews.class);
                adapter.setHeader(header);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging so the next response replaces the list and load-more is allowed again.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(
            BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    /**
     * Advances the page and requests it. The return value is read right after the request starts,
     * so it reflects earlier responses, not this one.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(
            BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
