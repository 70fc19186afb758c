/*
 * Shows a paged list of comments for one news article, with pull-to-refresh, load-more, posting
 * and upvoting. toActivity passes the article id, and setView wires the RecyclerView adapter and
 * makes this activity the BGARefreshLayout delegate. initData starts a refresh. The refresh and
 * load-more callbacks set currentPage, flag and isHasMore before calling initListData, whose
 * callbacks use flag to choose between replacing and appending rows. A new comment is inserted at
 * the top and also handed to CityNewsDetailsActivity when it is running, and updateData lets the
 * comment detail screen push changed data back into this list.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.CityNewsCommentListAdapter;
import com.ralnelor.android.entity.EXPCityNewsCommentDetail;
import com.ralnelor.android.entity.EXPCityNewsCommentList;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.dialog.WriteCommentDialog;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityNewsCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private CityNewsCommentListAdapter adapter;
    /**
     * Page number sent to the server, starting at 1. Refresh resets it, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * 0 marks the running request as a refresh that replaces the rows; 1 marks a load-more that
     * appends them.
     */
    private int flag = 0;
    /**
     * Returned to the refresh layout from load-more; every refresh sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full loading view; later requests rely on the refresh
     * layout's own indicators.
     */
    private boolean isFirstLoad = true;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private String articleId;

    public static void toActivity(Context context, String articleId) {
        Intent intent = new Intent(context, CityNewsCommentListActivity.class);
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("所有评论");
        articleId = getIntent().getStringExtra("articleId");
        adapter = new CityNewsCommentListAdapter(context, new CityNewsCommentListAdapter.OnCommentListener() {

            @Override
            public void onSupportComment(EXPCityNewsCommentList data) {
                saveSupportComment(data);
            }

            @Override
            public void onHeadImageClick(EXPCityNewsCommentList data) {
            }

            @Override
            public void onClick(EXPCityNewsCommentList data) {
                // Tapping a row opens the reply screen for that comment.
                CityNewsCommentDetailActivity.toActivity(context, data.id);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // The loading view is drawn over the refresh layout.
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starts the layout's refresh; the delegate callback below resets paging and loads the
        // first page.
        refreshLayout.beginRefreshing();
    }

    /**
     * Posts articleId as newsId together with currentPage. On success both indicators end, the
     * rows are cleared only for a refresh (flag 0), and the page is appended.
     */
    protected void initListData() {
        final String url = CUrl.getCityNewsCommentList;
        Map<String, String> post = new HashMap<>();
        post.put("newsId", "" + articleId);
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(post, url,
                new BaseParser<EXPCityNewsCommentList>() {
                    @Override
                    public void pareserAll(CoreDomain coreDomain,
                                           List<EXPCityNewsCommentList> list) {
                        helper.restore();
                        isFirstLoad = false;
                        // Both indicators are ended because the same callback serves both refresh
                        // and load-more.
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        if (flag == 0)
                            adapter.clear();
                        // An empty page marks the end, so later load-more calls return false
                        // until a refresh.
                        if (list.size() <= 0) {
                            isHasMore = false;
                        }
                        adapter.addAll(list);
                    }

                    @Override
                    public void pareserNetWorkError(String message) {
                        // Network and system failures share the error path with no CoreDomain, so
                        // a load-more that fails this way also steps the page back. For example, a
                        // failed request for page 3 returns currentPage to 2.
                        pareserError(null, message);
                    }

                    @Override
                    public void pareserSystemError(String message) {
                        pareserError(null, message);
                    }

                    @Override
                    public void pareserError(CoreDomain obj, String message) {
                        helper.restore();
                        // Code -3 with rows already shown also marks the end. With an empty list,
                        // only the loading view is cleared.
                        if (obj != null && obj.getCode() == -3) {
                            if (adapter.getItemCount() > 0) {
                                isHasMore = false;
                                helper.restore();
                            } else
                                helper.restore();
                        }
                        // A failed load-more leaves its page to be asked for again by the next one.
                        if (flag == 1 && (obj == null || obj.getCode() != -3)) {
                            currentPage--;
                        }
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }
                });
    }

    @Event(value = {R.id.comment_edit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.comment_edit:
                if (appContext.isLogin() == false) {
                    startLogin();
                    return;
                } else {
                    new WriteCommentDialog(context, "评论不能少于10个字符",
                            new WriteCommentDialog.OnSelectSuccess() {
                                @Override
                                public void succress(String text) {
                                    addComment(null, text);
                                }
                            }, 10).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Posts a comment on the article, or a reply when comment is non-null, rejecting null or empty
     * content before any request. On success a reply raises its parent's child_count by one and
     * refreshes that row. A top-level comment is instead inserted first. Either change is passed
     * on to CityNewsDetailsActivity if it is running.
     */
    private void addComment(EXPCityNewsCommentList comment, String content) {
        Map<String, String> post = new HashMap<>();
        post.put("newsId", "" + articleId);
        if (comment != null) {
            // Only a reply carries commentId; a top-level comment sends just newsId and content.
            post.put("commentId", "" + comment.id);
        }
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        } else {
            post.put("content", "" + content);
            showProgressDialog("正在提交评论", false);
            HttpUtil.post(post, CUrl.saveWriteCityNewsComment,
                    new BaseParser<EXPCityNewsCommentList>() {
                        @Override
                        public void pareserAll(CoreDomain coreDomain,
                                               EXPCityNewsCommentList object) {
                            super.pareserAll(coreDomain, object);
                            showToastMsg(coreDomain.getMessage());
                            closeProgressDialog();
                            if (object != null) {
                                if (comment != null) {
                                    comment.child_count = comment.child_count + 1;
                                    adapter.onDataChange(comment);
                                    CityNewsDetailsActivity activity = appContext.getRuningActivity(CityNewsDetailsActivity.class);
                                    if (activity != null) {
                                        activity.updateComment(comment);
                                    }
                                } else {
                                    adapter.insert(object, 0);
                                    CityNewsDetailsActivity activity = appContext.getRuningActivity(CityNewsDetailsActivity.class);
                                    if (activity != null) {
                                        activity.insertComment(object);
                                    }
                                    // Scrolls to the top so the new first row is visible.
                                    listView.smoothScrollToPosition(0);
                                }
                            }
                        }

                        @Override
                        public void pareserNetWorkError(String message) {
                            closeProgressDialog();
                            showToastMsg(message);
                        }

                        @Override
                        public void pareserSystemError(String message) {
                            closeProgressDialog();
                            showToastMsg(message);
                        }

                        @Override
                        public void pareserError(CoreDomain coreDomain,
                                                 String message) {
                            super.pareserError(coreDomain, message);
                            closeProgressDialog();
                            showToastMsg(message);
                        }
                    });
        }

    }


    /**
     * Upvotes one comment. Only a server answer that null2Boolean reads as true raises
     * comment_support by one and redraws that row; for example, 3 becomes 4.
     */
    private void saveSupportComment(final EXPCityNewsCommentList comment) {
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + comment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportComment_cityNews,
                new BaseParser<String>() {
                    @Override
                    public void pareserAll(CoreDomain coreDomain,
                                           String object) {
                        super.pareserAll(coreDomain, object);
                        closeProgressDialog();
                        showToastMsg(coreDomain.getMessage());
                        if (CommonUtil.null2Boolean(object)) {
                            comment.comment_support = comment.comment_support + 1;
                            adapter.notifyItemChanged(comment);
                        }
                    }

                    @Override
                    public void pareserNetWorkError(String message) {
                        closeProgressDialog();
                        showToastMsg(message);
                    }

                    @Override
                    public void pareserSystemError(String message) {
                        closeProgressDialog();
                        showToastMsg(message);
                    }

                    @Override
                    public void pareserError(CoreDomain coreDomain,
                                             String message) {
                        super.pareserError(coreDomain, message);
                        closeProgressDialog();
                        showToastMsg(message);
                    }
                });
    }

    /**
     * Pull-to-refresh goes back to page 1 in replace mode with more pages assumed, then loads.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout
                                                          refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    /**
     * Load-more moves to the next page in append mode and requests it. The return value is
     * isHasMore as it stands when this is called, before the new request answers.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout
                                                              refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    /**
     * Called from the comment detail screen after a reply, and passes the changed detail to the
     * adapter. The null check covers calls made before setView has built the adapter.
     */
    public void updateData(EXPCityNewsCommentDetail data) {
        if (adapter != null)
            adapter.notifyByEXPCityNewsCommentDetail(data);
    }
}
