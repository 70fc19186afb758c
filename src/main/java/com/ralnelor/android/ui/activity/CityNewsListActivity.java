/*
 * Pages through city news of one class in a RecyclerView wrapped by a pull-to-refresh layout.
 * initData starts a refresh; the refresh delegate resets to page 1 with flag 0 and the load-more
 * delegate moves to the next page with flag 1, both calling initListData. Its reply handler reads
 * flag to either replace the rows, along with a header parsed from the reply's extra field, or
 * append them. currentPage, flag and isHasMore are shared by the delegates and the handler, and
 * isHasMore is what the load-more delegate returns. Tapping a row opens its detail, and the
 * not-like action shows a tag dialog and drops the row once saved.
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
import com.ralnelor.android.adapter.CityNewsListAdapter;
import com.ralnelor.android.entity.EXPCityNews;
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

/**
 * 城事   文章类别列表
 */
public class CityNewsListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * Page to request next, starting at 1.
     */
    private int currentPage = 1;
    /**
     * Set by the delegate just before each request and read when the reply arrives.
     */
    private int flag = 0; //0刷新 1加载
    private CityNewsListAdapter adapter;
    /**
     * Reset to true by each refresh and returned from the load-more delegate.
     */
    private boolean isHasMore = true;
    /**
     * Cleared only on a successful reply, so after a failed first load the next try shows the full
     * loading view again.
     */
    private boolean isFirstLoad = true;

    String classId;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    public static void toActivity(Context context, String classId, String className) {
        Intent intent = new Intent(context, CityNewsListActivity.class);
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
        adapter = new CityNewsListAdapter(context, new CityNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPCityNews data) {
                NewsTools.openNewsDetail(context, data);
            }

            @Override
            public void onImgNotlike(final EXPCityNews tag) {

                // A row without tags opens no dialog, so the action does nothing for it.
                if (tag.newsTags != null && tag.newsTags.size() > 0) {
                    new NewsTagSelectDialog(context, tag.newsTags, new NewsTagSelectDialog.OnSelectCommpleteListener() {
                        @Override
                        public void commplete(List<String> selectItems) {
                            NewsTools.saveNotLikeNews(selectItems, new NewsTools.SaveNotLikeNewsListener() {
                                @Override
                                public void success(String message) {
                                    // The row is removed only after the not-like choice is saved.
                                    adapter.remove(tag);
                                }
                            });

                        }
                    }).show();
                }


            }
        }, false);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // The helper wraps the refresh layout, so loading, empty and retry views replace the list
        // area.
        initLoadViewHelper(refreshLayout);
    }


    @Override
    public void initData() {
        // The first page is loaded through the same refresh path as a pull-down.
        refreshLayout.beginRefreshing();
    }


    protected void initListData() {
        String url = CUrl.getCityNewsList;
        Map<String, String> post = new HashMap<>();
        // A missing classId is still sent through null2String.
        post.put("classId", CommonUtil.null2String(classId));
        post.put("currentPage", currentPage + "");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPCityNews>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPCityNews> list) {
                // Both refresh and load-more indicators are ended, since either kind of request
                // may have produced this reply.
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh replaces all rows and resets the header; a load-more only appends.
                if (flag == 0) {
                    adapter.clear();
                    setHeader(coreDomain);
                    adapter.addAll(list);
                } else {
                    // An empty load-more page stops further loading while currentPage stays
                    // advanced.
                    if (list.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(list);
                }
            }


            @Override
            public void pareserNetWorkError(String message) {
                // On network or system failure the retry view is shown with the message and the
                // name initListData, and both indicators end.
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
                if (obj.getCode() == -3L) {//暂无数据
                    // With rows already shown, "no data" means the list has ended; with none, the
                    // empty view is shown instead.
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    // Any other error keeps the rows, says why, and takes a load-more's page back
                    // so the next one asks for it again.
                    helper.restore();
                    showToastMsg(message);
                    if (flag == 1) {
                        currentPage--;
                    }
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });

    }


    /**
     * The extra field is parsed as a JSON array of EXPCityNews for the header; a parse failure is
     * printed and the header is left unchanged.
     */
    protected void setHeader(CoreDomain coreDomain) {
        try {
            if (coreDomain.getExtral() != null && adapter instanceof CityNewsListAdapter) {
                List<EXPCityNews> header = JSON.parseArray(coreDomain.getExtral(), EXPCityNews.class);
                adapter.setHeader(header);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Starts over from page 1 and allows load-more again.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // For example, on page 2 this asks for page 3; a server error other than -3 takes it back
        // to 2, and the returned isHasMore is the value from before this request's reply.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
