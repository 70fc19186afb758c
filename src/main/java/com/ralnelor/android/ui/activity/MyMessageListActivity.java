/*
 * Lists the user's system messages in a paged, pull-to-refresh list. Rows can be opened, deleted
 * on the server, or marked read. Paging follows one cycle: the refresh and load-more callbacks set
 * currentPage and flag, then call initListData, whose reply clears or extends the adapter and
 * updates isHasMore. deleteData and saveReadMyMessage send their own requests and, on success,
 * change only the matching row in the adapter, without reloading the list. updateData is public
 * and marks rows read by id, without any request.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.MyMessageListAdapter;
import com.ralnelor.android.entity.UserMessageJson;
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

/**
 * 我的消息
 **/

public class MyMessageListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "MyMessageListActivity";

    private MyMessageListAdapter adapter;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * 1-based page sent as "currentPage". A refresh resets it to 1, and each load-more raises it
     * by one.
     */
    private int currentPage = 1;

    /**
     * 0 is a refresh, whose reply replaces all rows; 1 is a load-more, whose rows are appended.
     */
    private int flag = 0;

    /**
     * False after an empty page, or after a -3 error with rows shown. True again when a refresh
     * starts.
     */
    private boolean isHasMore = true;

    /**
     * The full-screen loading view is shown only until the first page succeeds.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context mContext) {
        Intent intent = new Intent(mContext, MyMessageListActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.mymessage_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("消息");
        adapter = new MyMessageListAdapter(context, new MyMessageListAdapter.OnClickListener() {
            @Override
            public void onDelete(UserMessageJson data) {
                deleteData(data);
            }

            // A message with a link is marked read on the server, and its web page opens at once
            // without waiting for that reply. A message with no link opens the detail screen, and
            // this tap does not mark it read.
            @Override
            public void onClick(UserMessageJson data) {
                if (!CommonUtil.isNullOrEmpty(data.linkUrl)) {
                    saveReadMyMessage(data);
                    WebUrlActivity.toActivity(context, data.title, new String[]{data.linkUrl}, "true");
                } else {
                    MessageDetailActivity.toActivity(context, data);
                }
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);

        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);
    }


    @Override
    public void initData() {
        // Routes the first load through the refresh callback, so it starts at page 1 with flag 0.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getMyMessageList;
        Map<String, String> param = new HashMap<>();
        // The request always asks for the "system" message type, whatever the page.
        param.put("messageType", "system");
        param.put("currentPage", currentPage + "");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(param, url, new BaseParser<UserMessageJson>() {

            @Override
            public void pareserAll(CoreDomain rootData, List<UserMessageJson> list) {
                helper.restore();

                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh clears the old rows first. For example, pages 1 to 3 on screen become
                // just page 1 after a pull-down.
                if (flag == 0) {
                    adapter.clear();
                }


                // An empty page ends paging, but the rows already loaded stay.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // initListData is named as the method for the retry action, so a retry resends the
                // same page and flag.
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
            public void pareserError(CoreDomain rootData, String message) {

                // Code -3: existing rows stay and paging stops; with no rows, the empty view
                // appears. Any other error shows its message in the empty view.
                if (rootData != null && rootData.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    showEmpty(message, "initListData");
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });
    }


    /**
     * Sends the message id to the delete endpoint behind a progress dialog that cannot be
     * cancelled. The dialog closes in both reply paths.
     */
    protected void deleteData(final UserMessageJson data) {

        String url = CUrl.saveDeleteMyMessage;
        Map<String, String> param = new HashMap<>();
        param.put("id", data.id + "");

        showProgressDialog("正在删除", false);

        HttpUtil.post(param, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain rootData, String res) {
                closeProgressDialog();
                showToastMsg(rootData.getMessage());
                // The row is removed locally, so the other rows and the current page stay as they
                // are.
                adapter.remove(data);
            }

            @Override
            public void pareserError(CoreDomain rootData, String message) {
                closeProgressDialog();

                // Uses the server's message when a parsed reply exists, and otherwise the message
                // passed to the callback.
                if (rootData != null) {
                    showToastMsg(rootData.getMessage());
                } else {
                    showToastMsg(message);
                }
            }

        });
    }

    /**
     * Marks one message read on the server. On success, it sets the row's read flag and redraws
     * that row; failures are ignored.
     */
    public void saveReadMyMessage(final UserMessageJson data) {
        String url = CUrl.saveReadMyMessage;
        Map<String, String> param = new HashMap<>();
        param.put("id", data.id + "");

        HttpUtil.post(param, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain rootData, String res) {
                if (adapter != null) {
                    data.readed = true;
                    adapter.notifyItemChanged(data);
                }
            }

            @Override
            public void pareserError(CoreDomain rootData, String message) {

            }

        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Moves to the next page and marks the reply as an append.
        currentPage++;
        flag = 1;
        initListData();

        // The layout gets the value from before this page's reply. For example, it first returns
        // false on the load-more after an empty page.
        return isHasMore;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks every adapter row whose id equals data.id as read and redraws each one. If no id
     * matches, nothing changes.
     */
    public void updateData(UserMessageJson data) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getmObjects().size(); i++) {
                if (adapter.getItem(i).id.equals(data.id)) {
                    adapter.getItem(i).readed = true;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
