/*
 * Shows a paged, pull-to-refresh list of life news for one category, opened through toActivity
 * with the category id and title as extras. setView wires the adapter and the refresh layout, and
 * initData starts a refresh. The two refresh-layout callbacks set currentPage and flag and then
 * call initListData. Its response handler reads flag to either replace the rows, with a banner
 * header, or append them. Marking an item as not liked goes through a tag dialog and removes the
 * row only after the save succeeds.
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
import com.ralnelor.android.adapter.LifeNewsListAdapter;
import com.ralnelor.android.entity.EXPLifeNews;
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

public class LifeNewsListActivity extends  CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private LifeNewsListAdapter adapter;
    /**
     * 1-based page number sent to the server; a refresh sets it to 1 and each load-more adds one
     * before the request.
     */
    private int currentPage = 1;
    /**
     * 0 means the pending request is a refresh and its rows replace the list; 1 means a load-more
     * and its rows are appended.
     */
    private int flag = 0;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    /**
     * Cleared when a load-more returns no rows, or when the server answers code -3 while rows are
     * already shown; only a refresh sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Limits the full-screen loading view to the first load; it is set false only on a successful
     * response, so a retry after a failed first load shows the loading view again.
     */
    private boolean isFirstLoad = true;
    String classId;


    public static void toActivity(Context context,String classId,String className){
        Intent intent=new Intent(context, LifeNewsListActivity.class);
        intent.putExtra("classId",classId);
        intent.putExtra("className",className);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.news_list_activity;
    }

    @Override
    protected void setView() {
        final String className = getIntent().getStringExtra("className");
        classId=getIntent().getStringExtra("classId");
        setHeadText(className);
        adapter=new LifeNewsListAdapter(context, new LifeNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPLifeNews data) {
                NewsTools.openNewsDetail(context,data);
            }

            @Override
            public void onImgNotlike(final EXPLifeNews tag) {
                if(tag.newsTags!=null&&tag.newsTags.size()>0){
                    new NewsTagSelectDialog(context, tag.newsTags, new NewsTagSelectDialog.OnSelectCommpleteListener() {
                        @Override
                        public void commplete(List<String> selectIds) {
                            NewsTools.saveNotLikeNews(selectIds, new NewsTools.SaveNotLikeNewsListener() {
                                @Override
                                public void success(String message) {
                                    // Runs only when the save succeeds, so a failed save leaves
                                    // the row in place.
                                    adapter.remove(tag);
                                }
                            });
                        }
                    }).show();
                }
            }
        },false);

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starts the refresh indicator; the layout reports the refresh through
        // onBGARefreshLayoutBeginRefreshing below, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {

        String url = CUrl.getLifeNewsList;
        Map<String, String> post = new HashMap<>();
        post.put("classId",CommonUtil.null2String(classId));
        post.put("currentPage", ""+currentPage);
        if(isFirstLoad){
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPLifeNews>(){
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLifeNews> list) {
                helper.restore();
                isFirstLoad=false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if(flag==0){//刷新
                    adapter.clear();
                    setHeader(coreDomain);
                    adapter.addAll(list);

                }else{//加载更多
                    // An empty page on load-more marks the end of the data, while a refresh that
                    // returns nothing just leaves the list cleared.
                    if(list.size()<=0){
                        isHasMore=false;
                    }
                    adapter.addAll(list);

                }
            }

            @Override
            public void pareserNetWorkError(String error) {
                showRetry(error,"initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String error) {
                showRetry(error,"initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserError(CoreDomain obj, String error) {
                // Code -3 is treated as no data: with rows on screen it ends paging quietly, and
                // with none it shows the empty view with the server's message.
                if(obj.getCode()==-3){
                    if(adapter.getItemCount()>0){
                        isHasMore=false;
                        helper.restore();
                    }else{
                        showEmpty(error,"initListData");
                    }
                }else{
                    // Any other error keeps the rows, says why, and takes a load-more's page back
                    // so the next one asks for it again.
                    helper.restore();
                    showToastMsg(error);
                    if(flag==1){
                        currentPage--;
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });

    }

    /**
     * Parses the response's extral string as a JSON array of EXPLifeNews for the banner header. A
     * null extral leaves the header as it was, and a parse failure is printed and swallowed, so
     * the rows are still added after it.
     */
    protected void setHeader(CoreDomain coreDomain) {
        try {
            if(coreDomain.getExtral()!=null){
                if(adapter instanceof LifeNewsListAdapter){
                    List<EXPLifeNews> banners= JSON.parseArray(coreDomain.getExtral(),EXPLifeNews.class);
                    adapter.setHeader(banners);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets to page 1 with flag 0 so the response replaces the list instead of appending,
        // and allows paging again.
        currentPage=1;
        flag=0;
        isHasMore=true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request so that initListData sends it; e.g. after page 1
        // has loaded this asks for page 2, and a server error other than -3 takes it back to 1.
        currentPage++;
        flag=1;
        initListData();
        // Hands the layout isHasMore as last set, telling it whether loading more may go on.
        return isHasMore;
    }
}
