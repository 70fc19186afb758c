/*
 * Searches news by keyword, lists the results in pages, and opens a result's detail screen through
 * NewsTools.openNewsDetail when tapped. Nothing loads at start. A search from the header button or
 * from the search box's own action hides the keyboard, resets paging, clears the list, stores the
 * trimmed text in query and requests page 1. Pull-to-refresh and load-more then reuse the stored
 * query, so they page through the last search rather than whatever is now in the box. flag and
 * isFirstLoad carry state from each request to its response handler.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchNewsListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "SearchNewsListActivity";

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, SearchNewsListActivity.class);
        context.startActivity(intent);
    }

    @ViewInject(R.id.head_goback)
    private ImageView head_goback;

    @ViewInject(R.id.head_title)
    private TextView head_title;

    @ViewInject(R.id.head_operate)
    private ImageView head_operate;

    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    NewsListAdapter adapter;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * Obtained in setView; hideSoftInput and initListData both use it, so neither may run before
     * setView.
     */
    private InputMethodManager inputMethodManager;

    private int currentPage = 1;
    private int flag = 0;//0 刷新  1加载更多

    @Override
    protected int getContentView() {
        return R.layout.search_article_list_activity;
    }

    @Override
    protected void setView() {
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Same reset as the search-box listener below: page 1, replace mode, full loading view,
        // empty list, then a request with the box's trimmed text.
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                adapter.clear();
                // Kept in query so refresh and load-more repeat this search.
                query = mEtSearch.getText().toString().trim();
                initListData(query);
            }
        });
        // The text argument goes unused; the box is read again, so both entry points search the
        // same trimmed string.
        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String text) {
                hideSoftInput();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                adapter.clear();
                query = mEtSearch.getText().toString().trim();
                initListData(query);
            }
        });

        adapter = new NewsListAdapter(
                context,
                new NewsListAdapter.OnClickListener() {
                    @Override
                    public void onClick(EXPNewsList data) {
                        NewsTools.openNewsDetail(context,data);
                    }
                });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    /**
     * Uses the window token of the edit field inside SearchEdt; the flag value 0 asks for no
     * special hide behaviour.
     */
    protected void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(
                mEtSearch.getEt_search().getWindowToken(), 0);
    }

    /**
     * Left empty, so the screen opens with an empty list until the user searches.
     */
    @Override
    public void initData() {

    }

    /**
     * query holds the last searched keyword and starts empty. isHasMore goes false when a page
     * returns empty, or when code -3 arrives with rows listed.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private String query = "";

    protected void initListData(String words) {
        // Hides the keyboard on every request, including refresh and load-more, not only on a new
        // search.
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
        String url = CUrl.getSearchNewsList;

        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", "" + words);
        params.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url,
                new BaseParser<EXPNewsList>() {
                    @Override
                    public void pareserAll(CoreDomain domain,
                                           List<EXPNewsList> data) {
                        helper.restore();
                        isFirstLoad = false;
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        // In refresh mode the rows are replaced only once results arrive; a new
                        // search has already cleared them before its request.
                        if (flag == 0) {
                            adapter.clear();
                        }
                        // An empty page stops load-more. For example, a keyword with no matches
                        // returns an empty first page and leaves the list empty.
                        if (data.size() <= 0) {
                            isHasMore = false;
                        }
                        adapter.addAll(data);
                    }

                    @Override
                    public void pareserError(CoreDomain error, String msg) {
                        // Every branch hides the loading view. Code -3 with rows already shown
                        // stops further paging. Otherwise only the indicators stop.
                        helper.restore();
                        if (error != null) {
                            if (error.getCode().longValue() == -3) {
                                if (adapter.getItemCount() > 0) {
                                    isHasMore = false;
                                    helper.restore();
                                } else {
                                    helper.restore();
                                }
                            }
                        }
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }

                });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh repeats the stored query from page 1, not the current text in the box.
        currentPage = 1;
        flag = 0;
        initListData(query);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page before the request, so the first load-more asks for page 2. It returns
        // isHasMore as it stands at call time.
        currentPage++;
        flag = 1;
        initListData(query);
        return isHasMore;
    }
}
