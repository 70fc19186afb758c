/*
 * Shows a paged list of pick-up sites from the server and returns the one the user taps to the
 * caller. Pull-to-refresh and load-more both go through initListData: currentPage chooses the
 * page, and flag tells the response handler whether to replace the rows or append them. isHasMore,
 * isFirstLoad and flag are shared between the refresh callbacks and the response handlers. Tapping
 * a row puts it under the "data" extra with RESULT_OK and closes the screen.
 */
package com.ralnelor.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.PickSiteListAdapter;
import com.ralnelor.android.entity.EXPPickSiteList;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickSiteListSelectActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Started this way, the screen still sets a result on selection, but no caller receives it;
     * toActivityForResult is the way to get the chosen site back.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, PickSiteListSelectActivity.class);
        context.startActivity(intent);
    }

    public static void toActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, PickSiteListSelectActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    PickSiteListAdapter adapter;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * Pages are 1-based: refresh resets to 1, and each load-more advances by one before its
     * request.
     */
    private int currentPage = 1;
    private int flag = 0;//0 刷新  1加载更多

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {

        setHeadText("地址选择");
        adapter = new PickSiteListAdapter(context,new PickSiteListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPPickSiteList data) {
                Intent intent =new Intent();
                intent.putExtra("data",data);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        listView
                .setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        // The first load comes from initData's beginRefreshing, which reaches
        // onBGARefreshLayoutBeginRefreshing through the delegate set here.
        initLoadViewHelper(refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
    }

    @Override
    public void initData() {
        // The first page goes through the refresh path, so currentPage and flag are reset just as
        // on a user pull.
        refreshLayout.beginRefreshing();
    }

    /**
     * isHasMore turns false once a page comes back empty, or once code -3 arrives with rows
     * already listed. isFirstLoad limits the full loading view to requests made before the first
     * success.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    protected void initListData() {
        String url = CUrl.getNearbyPickSiteList;

        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentPage);

        if(isFirstLoad){
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url,
                new BaseParser<EXPPickSiteList>() {

                    @Override
                    public void pareserError(CoreDomain error, String message) {
                        // Code -3 means no more data. With rows listed, paging stops and the list
                        // stays; with none, the empty view is shown along with the name of the
                        // method to call again. Any other error only stops the indicators.
                        if (error != null && error.getCode().longValue() == -3) {
                            if (adapter.getItemCount() > 0) {
                                isHasMore = false;
                                helper.restore();
                            } else {
                                showEmpty(message, "initListData");
                            }
                        }
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }

                    @Override
                    public void pareserAll(CoreDomain domain,
                                           List<EXPPickSiteList> data) {
                        helper.restore();
                        isFirstLoad = false;
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        // A refresh clears the old rows only when the new page has arrived, so a
                        // failed refresh keeps them.
                        if (flag == 0) {
                            adapter.clear();
                        }
                        // An empty page stops further load-more; addAll still runs with the empty
                        // list.
                        if (data.size() <= 0) {
                            isHasMore = false;
                        }
                        adapter.addAll(data);
                    }

                    @Override
                    public void pareserNetWorkError(String message) {
                        // Network and system failures both show the retry view naming initListData
                        // and stop both indicators.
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
        // Advances the page before the request, so the first load-more asks for page 2. It returns
        // isHasMore as it stands at call time.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
