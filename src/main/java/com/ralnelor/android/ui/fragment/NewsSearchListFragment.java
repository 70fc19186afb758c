/*
 * Shows the search start screen: past searches from the local SearchRecord store in a grid, and
 * hot terms from the server in a horizontal row. Tapping an entry in either list passes its name
 * to the hosting NewsSearchListActivity through onSearchNews, which runs the search. The clear
 * button wipes the stored records and redraws the history through loadHisory, which also hides
 * that button whenever no history remains.
 */
package com.ralnelor.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.NewsHistorySearchListAdapter;
import com.ralnelor.android.adapter.NewsHotSearchListAdapter;
import com.ralnelor.android.table.SearchRecord;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.NewsSearchListActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsSearchListFragment extends CBaseFragment {
    @ViewInject(R.id.his_gridview)
    ExGridView his_gridview;
    @ViewInject(R.id.hot_recyclerView)
    RecyclerView hot_recyclerView;
    @ViewInject(R.id.tv_clear_his)
    TextView tv_clear_his;
    NewsHotSearchListAdapter adapter;
    NewsHistorySearchListAdapter historyAdapter;
    /**
     * Null until onActivityCreated; both click listeners check it before use.
     */
    NewsSearchListActivity newsSearchListActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_search_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a NewsSearchListActivity; any other host throws
        // ClassCastException here.
        newsSearchListActivity = (NewsSearchListActivity) getActivity();
    }

    public static NewsSearchListFragment getInstance() {
        NewsSearchListFragment fragment = new NewsSearchListFragment();
        return fragment;
    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Hot terms scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hot_recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NewsHotSearchListAdapter(context, new NewsHotSearchListAdapter.OnClickListener() {
            @Override
            public void onClick(SearchRecord data) {
                if (newsSearchListActivity != null) {
                    newsSearchListActivity.onSearchNews(data.getName());
                }
            }
        });
        hot_recyclerView.setAdapter(adapter);
        historyAdapter = new NewsHistorySearchListAdapter(context, new NewsHistorySearchListAdapter.OnClickListener() {
            @Override
            public void onClick(SearchRecord data) {
                if (newsSearchListActivity != null) {
                    newsSearchListActivity.onSearchNews(data.getName());
                }
            }
        });
        his_gridview.setAdapter(historyAdapter);
        tv_clear_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored search, then reloads so the grid empties and the clear
                // button hides.
                SearchRecord.deleteAll();
                loadHisory();
            }
        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    public void initData() {
        // History is local and appears at once; the hot row fills in later, when the request
        // answers.
        loadHisory();
        String url = CUrl.getSearchHotList;
        // The hot-term request sends no parameters.
        Map<String, String> post = new HashMap<String, String>();
        HttpUtil.post(post, url, new BaseParser<SearchRecord>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<SearchRecord> list) {
                // Hot terms appear only on success; the three error callbacks leave the row
                // unchanged and show nothing.
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {

            }

            @Override
            public void pareserSystemError(String message) {

            }

            @Override
            public void pareserError(CoreDomain obj, String message) {

            }
        });
    }

    /**
     * Rebuilds the history grid from scratch on each call: it clears first so that repeated calls
     * don't duplicate entries, then loads every stored record. Needs initView to have created
     * historyAdapter and bound tv_clear_his.
     */
    public void loadHisory() {
        historyAdapter.clear();
        historyAdapter.addAll(SearchRecord.getAll());
        // With zero records the clear button is hidden; it shows again on the next call once at
        // least one record exists.
        if (historyAdapter.getCount() <= 0) {
            tv_clear_his.setVisibility(View.GONE);
        } else {
            tv_clear_his.setVisibility(View.VISIBLE);
        }
    }


}
