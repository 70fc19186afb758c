/*
 * Shows a paged news list for one learning class, passed in as a serializable argument. Refresh
 * and load-more callbacks set currentPage and flag, then call initListData. Its success handler
 * clears the rows, sets header items from the response's extra JSON and adds page 1 on a refresh.
 * On a load-more it only appends. Network and system failures are routed through pareserError, so
 * every failure shares one rule for ending paging or taking a page back. Tapping "not like" on a
 * row with tags opens a tag picker. The row is removed only after the choice is saved.
 */
package com.ralnelor.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.LearningNewsListAdapter;
import com.ralnelor.android.entity.EXPLearningNews;
import com.ralnelor.android.table.EXPLearningClass;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.NewsTools;
import com.ralnelor.android.ui.dialog.NewsTagSelectDialog;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "NewsFragment";
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private LearningNewsListAdapter adapter;
    /**
     * initListData reads its id, so the fragment must be created through getInstance with a
     * non-null class.
     */
    EXPLearningClass data;
    private int currentPage = 1;
    private int flag = 0;//0为下拉刷新 1为加载更多
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            data = (EXPLearningClass) getArguments().getSerializable("data");
        }
        return inflater.inflate(R.layout.news, container, false);
    }

    public static NewsFragment getInstance(EXPLearningClass data) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // If initView runs again on the same instance, the existing adapter is reused and its rows
        // are kept.
        if (adapter == null) {
            adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
                @Override
                public void onClick(EXPLearningNews data) {
                    NewsTools.openNewsDetail(context, data);
                }

                @Override
                public void onImgNotlike(final EXPLearningNews tag) {
                    // Items without tags get no dialog, so tapping "not like" on them does
                    // nothing.
                    if (tag.newsTags != null && tag.newsTags.size() > 0) {
                        //显示不喜欢
                        NewsTagSelectDialog.OnSelectCommpleteListener onSelectCommpleteListener = new NewsTagSelectDialog.OnSelectCommpleteListener() {
                            @Override
                            public void commplete(List<String> selectIds) {
                                NewsTools.saveNotLikeNews(selectIds, new NewsTools.SaveNotLikeNewsListener() {
                                    @Override
                                    public void success(String msg) {
                                        // Removal waits for the save's success callback; a failed
                                        // save leaves the row in place.
                                        adapter.remove(tag);
                                    }
                                });
                            }
                        };
                        new NewsTagSelectDialog(context, tag.newsTags, onSelectCommpleteListener).show();
                    }
                }
            }, false);
        }
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getLearningNewsListv1;
        Map<String, String> post = new HashMap<String, String>();
        post.put("classId", "" + data.getId());
        post.put("currentPage", "" + currentPage);
        // The loading overlay is shown only before the first successful response.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(
                post,
                url,
                new BaseParser<EXPLearningNews>() {
                    @Override
                    public void pareserAll(CoreDomain coreDomain, List<EXPLearningNews> res) {
                        helper.restore();
                        isFirstLoad = false;
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        if (flag == 0) {
                            adapter.clear();
                            // The header is rebuilt only on refresh, from page 1's extra data,
                            // before that page's rows are added.
                            setHeader(coreDomain);
                            adapter.addAll(res);
                        } else {
                            // Only a load-more ends paging on an empty page. An empty refresh just
                            // leaves the list empty.
                            if (res.size() <= 0) {
                                isHasMore = false;
                            }
                           adapter.addAll(res);
                        }

                    }

                    @Override
                    public void pareserError(CoreDomain coreDomain, String msg) {
                        // The overlay is removed on every error, even if no rows are shown.
                        helper.restore();
                        // Code -3 means no more data. On a refresh it also empties the list; other
                        // errors leave the rows as they are, and a failed load-more takes its page
                        // back so the next one asks for it again.
                        if (coreDomain != null && coreDomain.getCode() == -3) {
                            if (flag == 0) adapter.clear();
                            isHasMore = false;
                        } else if (flag == 1) {
                            currentPage--;
                        }
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }

                    @Override
                    public void pareserNetWorkError(String msg) {
                        // With a null coreDomain the -3 branch is skipped. A failed load-more
                        // therefore rolls back its page: a request for page 3 that fails returns
                        // currentPage to 2.
                        pareserError(null, msg);
                    }

                    @Override
                    public void pareserSystemError(String msg) {
                        pareserError(null, msg);
                    }
                }

        );

    }

    /**
     * Parses the extra field as a JSON array of news items into the adapter's header. Any parse
     * exception is printed, and the header is left as it was.
     */
    protected void setHeader(CoreDomain coreDomain) {
        //头部模块
        try {
            if (coreDomain.getExtral() != null && adapter instanceof LearningNewsListAdapter) {
                List<EXPLearningNews> headers = JSON.parseArray(coreDomain.getExtral(), EXPLearningNews.class);
                adapter.setHeader(headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets paging so the request asks for page 1, and the success path clears and rebuilds
        // the header.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page number advances before the request; a failed request takes it back. The
        // returned isHasMore comes from the previous load-more response.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
