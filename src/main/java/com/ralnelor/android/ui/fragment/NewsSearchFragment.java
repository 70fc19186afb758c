/*
 * Shows search results for one keyword as a paged, pull-to-refresh list. The type argument decides
 * both the view and the request: "discounts_news" builds a two-column goods grid fed from the
 * goods endpoint, and any other type builds a vertical news list fed from a per-type search
 * endpoint. Refreshes and load-mores both end in initListData. The shared fields currentPage,
 * flag, isHasMore and isFirstLoad tell the asynchronous parser callbacks whether to replace or
 * append rows. initView must run before initData or setKeyWord, because it creates the adapter and
 * installs this fragment as the refresh layout's delegate, which starts each request.
 */
package com.ralnelor.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GoodsListAdapter;
import com.ralnelor.android.adapter.NewsListAdapter;
import com.ralnelor.android.entity.EXPGoodsList;
import com.ralnelor.android.entity.EXPNewsList;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.ui.activity.NewsTools;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsSearchFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    /**
     * Declared as the shared base type because initView stores either a GoodsListAdapter or a
     * NewsListAdapter here; it is kept across view rebuilds, since initView only creates one when
     * this is null.
     */
    ArrayWapperRecycleAdapter adapter;
    /**
     * Page number sent to the server: set to 1 by each refresh and raised by one for each
     * load-more.
     */
    private int currentPage = 1;
    /**
     * 0 for a refresh and 1 for a load-more; the callbacks read it when the reply arrives to
     * choose between replacing and appending rows.
     */
    private int flag = 0;
    private String keyWord;
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full-screen loading view. Only a successful reply clears
     * this, so a failed first request shows the loading view again on the next attempt.
     */
    private boolean isFirstLoad = true;
    /**
     * Stays empty when the fragment has no arguments, which selects the news list and the general
     * news search endpoint.
     */
    private String type = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getInstance stores only the type, so keyWord stays null here unless the arguments also
        // carry a keyWord; setKeyWord is the other way to supply it.
        if (getArguments() != null) {
            keyWord = getArguments().getString("keyWord");
            type = getArguments().getString("type");
        }
        return inflater.inflate(R.layout.news_search_list_fragment, container, false);
    }

    /**
     * The keyword is not part of the arguments; callers pass it later through setKeyWord.
     */
    public static NewsSearchFragment getInstance(String type) {
        NewsSearchFragment fragment = new NewsSearchFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // Reusing an existing adapter keeps its loaded rows when the view is rebuilt.
        if (adapter == null) {
            if (type.equals("discounts_news")) {
                adapter = new GoodsListAdapter(context, new GoodsListAdapter.OnClickListener() {
                    @Override
                    public void onClick(EXPGoodsList data) {
                        GoodsDetailActivity.toActivity(context, data.id);
                    }
                });
                // Two goods per row.
                listView.setLayoutManager(new GridLayoutManager(context, 2));
            } else {
                adapter = new NewsListAdapter(context, new NewsListAdapter.OnClickListener() {
                    @Override
                    public void onClick(EXPNewsList data) {
                        NewsTools.openNewsDetail(context, data);
                    }
                });
                listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
        }
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        // This must be set before initData calls beginRefreshing, since the refresh it starts
        // reaches onBGARefreshLayoutBeginRefreshing through this delegate.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starts the first request through the refresh delegate rather than calling initListData
        // directly, so the page and flag are reset and the pull indicator shows.
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    /**
     * A keyword change always restarts from page 1 with a refresh, which replaces the previous
     * keyword's rows when the reply arrives. Needs initView to have run, since it uses
     * refreshLayout.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        refreshLayout.beginRefreshing();
    }

    private void initGoodsListData() {
        Map<String, String> post = new HashMap<String, String>();
        // String concatenation sends a null keyWord as the text null instead of failing;
        // currentPage goes as decimal text.
        post.put("keyWord", keyWord + "");
        post.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        // Each of the four callbacks below ends both indicators, so no spinner is left running
        // whatever the reply.
        HttpUtil.post(post, CUrl.getGoodsList, new BaseParser<EXPGoodsList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPGoodsList> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh clears the old rows before adding the new ones, so a new keyword's
                // results never mix with the last keyword's. The header is only set on a refresh.
                if(flag == 0){
                    adapter.clear();
                    // For the goods grid this does nothing, because setHeader only fills a
                    // NewsListAdapter.
                    setHeader(coreDomain);
                    adapter.addAll(list);
                }
                else {
                    // Only an empty page stops paging. Page size is not checked, so the end of the
                    // list is found by one more request that comes back empty or with code -3.
                    if(list.size()<=0)
                    {
                        isHasMore = false;
                    }
                    adapter.addAll(list);
                }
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
                // -3: no data available
                if (obj != null && obj.getCode().longValue() == -3L) {
                    // A new keyword with no goods drops the last keyword's rows. Otherwise rows
                    // already on screen stay and paging ends; with none the empty state shows.
                    // Other error codes stop the indicators and take a load-more's page back.
                    if (flag == 0) {
                        adapter.clear();
                    }
                    if ((adapter.getItemCount()) > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else if (flag == 1) {
                    currentPage = currentPage - 1;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    protected void initListData() {
        // The goods search has its own request method and entity type; every other type uses one
        // of the news endpoints below.
        if (type.equals("discounts_news")) {
            initGoodsListData();
        } else {
            String url = CUrl.getSearchNewsList;
            // education_news, like any type not matched here, keeps the general news search
            // endpoint.
            switch (type){
                case "citynews":
                    url = CUrl.getSearchCityNewsList;
                    break;
                case "learning_news":
                    url = CUrl.getSearchLearningNewsList;
                    break;
                case "life_news":
                    url = CUrl.getSearchLifeNewsList;
                    break;
                case "discounts_news":
                    url = CUrl.getSearchDiscountsNewsList;
                case "education_news":
                    break;
            }
            Map<String, String> post = new HashMap<String, String>();
            post.put("keyWord", keyWord + "");
            post.put("currentPage", currentPage + "");
            if (isFirstLoad) {
                helper.showLoading("正在加载数据");
            }
            // Apart from the entity type and URL, these callbacks follow the goods version above
            // step for step.
            HttpUtil.post(post, url, new BaseParser<EXPNewsList>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, List<EXPNewsList> list) {
                    helper.restore();
                    isFirstLoad = false;
                    refreshLayout.endRefreshing();
                    refreshLayout.endLoadingMore();
                    if(flag == 0){
                        adapter.clear();
                        setHeader(coreDomain);
                        adapter.addAll(list);
                    }
                    else {
                        if(list.size()<=0)
                        {
                            isHasMore = false;
                        }
                        adapter.addAll(list);
                    }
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
                    // -3: no data available; a new keyword with no hits drops the last one's rows
                    if (obj != null && obj.getCode().longValue() == -3L) {
                        if (flag == 0) {
                            adapter.clear();
                        }
                        if ((adapter.getItemCount()) > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            showEmpty(message, "initListData");
                        }
                    } else if (flag == 1) {
                        // a failed load-more takes its page back, so the next one asks for it again
                        currentPage = currentPage - 1;
                    }
                    refreshLayout.endRefreshing();
                    refreshLayout.endLoadingMore();
                }
            });
        }
    }

    /**
     * Reads the reply's extra field as a JSON array of header items shown above the news list.
     * Only a NewsListAdapter takes a header. Any parse failure is printed and ignored, and the
     * rows still load, because pareserAll adds them after this returns.
     */
    protected void setHeader(CoreDomain coreDomain) {
        try {
            if (coreDomain.getExtral() != null && this.adapter instanceof NewsListAdapter) {
                List<EXPNewsList> header = JSON.parseArray(coreDomain.getExtral(), EXPNewsList.class);
                ((NewsListAdapter) adapter).setHeader(header);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always asks for page 1 in replace mode and re-enables paging, undoing any
        // earlier end of list.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page advances before the request; a refused request takes it back. The returned
        // isHasMore is cleared only by an empty page or code -3, and reset only by a refresh.
        currentPage = currentPage + 1;
        // Example: after a refresh and two load-mores, currentPage is 3. The next load-more asks
        // for page 4, and a pareserError reply with a code other than -3 sets it back to 3.
        flag = 1;
        initListData();
        return isHasMore;
    }
}
