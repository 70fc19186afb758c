/*
 * Shows a paged, pull-to-refresh grid of news for one learning class, whose id is sent as classId
 * with each page request. Rows sit two to a line, under a banner parsed from a refresh reply's
 * extra field. Refreshes and load-mores share initListData, with currentPage and flag telling the
 * asynchronous callbacks whether to replace or append rows. Any item can also be marked as not
 * liked: a tag dialog collects the choice, NewsTools saves it, and the item leaves the list only
 * after the save succeeds.
 */
package com.ralnelor.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.LearningNewsShenghuoquanListAdapter;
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

public class ShenghuoQuanNewsFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "NewsFragment";
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private LearningNewsShenghuoquanListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0;
    /**
     * Read from the arguments. initListData reads its id, so the fragment has to be built by
     * getInstance with a non-null class.
     */
    EXPLearningClass data;
    private boolean isHasMore = true;
    /**
     * Shows the full-screen loading view only until the first successful reply.
     */
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            data = (EXPLearningClass) getArguments().getSerializable("data");
        }
        return inflater.inflate(R.layout.shenghuoquan_news_fragment, container, false);
    }

    public static ShenghuoQuanNewsFragment getInstance(EXPLearningClass data) {
        ShenghuoQuanNewsFragment fragment = new ShenghuoQuanNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // Built once and kept, so loaded rows survive a rebuilt view.
        if (adapter == null) {
            adapter = new LearningNewsShenghuoquanListAdapter(context, new LearningNewsShenghuoquanListAdapter.OnClickListener() {
                @Override
                public void onClick(final EXPLearningNews data) {
                    NewsTools.openNewsDetail(context, data);
                }

                @Override
                public void onImgNotlike(final EXPLearningNews tag) {
                    // Items without tags open no dialog, so they cannot be marked as not liked.
                    if (tag.newsTags != null && tag.newsTags.size() > 0) {
                        new NewsTagSelectDialog(context, tag.newsTags, new NewsTagSelectDialog.OnSelectCommpleteListener() {
                            @Override
                            public void commplete(List<String> selectIds) {
                                NewsTools.saveNotLikeNews(selectIds, new NewsTools.SaveNotLikeNewsListener() {
                                    @Override
                                    public void success(String message) {
                                        // The item is removed only once the save reports success.
                                        adapter.remove(tag);
                                    }
                                });

                            }
                        }).show();
                    }
                }
            }, false);
        }
        // Set on every initView call, unlike the adapter, so a newly built RecyclerView always
        // gets a layout manager. The banner row (view type 0) spans both columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with a banner at position 0, that row takes both columns, and positions
                // 1 and 2 share the next row.
                return adapter.getItemViewType(position) == 0 ? 2 : 1;
            }
        });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    protected void initListData() {
        String url = CUrl.getLearningNewsList;
        Map<String, String> post = new HashMap<String, String>();
        post.put("classId", data.getId() + "");
        post.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPLearningNews>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLearningNews> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh replaces the rows and resets the banner; a load-more appends, and only
                // an empty page stops paging.
                if (flag == 0) {
                    adapter.clear();
                    setHeader(coreDomain);
                    adapter.addAll(list);
                } else {
                    if (list.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(list);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                // restore runs for every error path as well as on success, so the loading view
                // never stays up after a reply.
                helper.restore();
                // -3: no data available
                if (obj != null && obj.getCode().longValue() == -3L) {
                    // Code -3 ends paging for both kinds of request. A refresh also clears the
                    // rows, and no empty view is shown.
                    if (flag == 0) {
                        adapter.clear();
                    }
                    isHasMore = false;
                } else if (flag == 1) {
                    // a failed load-more takes its page back, so the next one asks for it again
                    currentPage = currentPage - 1;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserNetWorkError(String msg) {
                // Network and system errors take the same path with a null domain, so they never
                // count as -3. They only end the indicators and, for a load-more, take its page
                // back.
                pareserError(null, msg);
            }

            @Override
            public void pareserSystemError(String msg) {
                pareserError(null, msg);
            }
        });
    }

    /**
     * Parses the reply's extra field as a JSON array of banner items. A failure is printed and
     * skipped, and the list rows still load.
     */
    protected void setHeader(CoreDomain coreDomain) {
        try {
            if (coreDomain.getExtral() != null && this.adapter instanceof LearningNewsShenghuoquanListAdapter) {
                List<EXPLearningNews> header = JSON.parseArray(coreDomain.getExtral(), EXPLearningNews.class);
                adapter.setHeader(header);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Each refresh restarts at page 1 in replace mode and reopens paging.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page advances before the request; a failed request takes it back. isHasMore is
        // cleared only by an empty page or code -3.
        currentPage = currentPage + 1;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
