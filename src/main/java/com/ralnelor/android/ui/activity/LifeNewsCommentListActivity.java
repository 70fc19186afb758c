/*
 * Shows every comment on one article as a paged list with pull-to-refresh, and lets a logged-in
 * user post a comment or like one. The refresh layout drives loading: initData starts a refresh,
 * whose callback resets paging and calls initListData, while load-more moves currentPage forward.
 * The shared flag tells the one response handler whether to replace the rows or append them. A new
 * comment goes to the top of this list and, when a LifeNewsDetailsActivity is running, into its
 * grid as well. Likes and replies change the entry object in place and then ask the adapter to
 * redraw it.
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
import com.ralnelor.android.adapter.LifeNewsCommentListAdapter;
import com.ralnelor.android.entity.EXPLifeNewsCommentDetail;
import com.ralnelor.android.entity.EXPLifeNewsCommentList;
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

/**
 *  所有评论
 *
 */
public class LifeNewsCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private LifeNewsCommentListAdapter adapter;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    /**
     * Page sent to the server, starting at 1. A refresh resets it and each load-more raises it
     * before its request.
     */
    private int currentPage = 1;
    /**
     * 0 means the next response replaces the rows (refresh); 1 means it appends them (load more).
     */
    private int flag = 0;
    /**
     * Goes false after an empty page, or after code -3 while rows are shown, and only a refresh
     * sets it true again.
     */
    private boolean isHasMore = true;
    /**
     * The loading overlay is shown only until the first successful response. The error path leaves
     * this true, so a retried first load shows the overlay again.
     */
    private boolean isFirstLoad = true;
    /**
     * This screen's article, which setView reads from its intent; both list loading and comment
     * posting read it.
     */
    private String articleId;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    /**
     * setView reads back the "articleId" extra put here.
     */
    public static void toActivity(Context context , String articleId) {
        Intent it = new Intent(context, LifeNewsCommentListActivity.class);
        it.putExtra("articleId" , articleId);
        context.startActivity(it);
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("所有评论");
        articleId = getIntent().getStringExtra("articleId");
        // Likes go to saveSupportComment and row taps open that comment's detail screen. Avatar
        // taps do nothing.
        adapter = new LifeNewsCommentListAdapter(context, new LifeNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPLifeNewsCommentList data) {
                saveSupportComment(data);
            }

            @Override
            public void onHeadImageClick(EXPLifeNewsCommentList data) {

            }

            @Override
            public void onClick(EXPLifeNewsCommentList data) {
                LifeNewsCommentDetailActivity.toActivity(context, data.id );
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

    }

    @Override
    public void initData() {
        // Starting the refresh calls back onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getLifeNewsCommentList;
        Map<String, String> post = new HashMap<>();
        // String concatenation turns a null articleId into the text "null" rather than leaving the
        // parameter out.
        post.put("newsId", "" + articleId);
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPLifeNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLifeNewsCommentList> list) {
                helper.restore();
                isFirstLoad = false;
                // One handler serves both refresh and load-more, so both indicators are ended.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On refresh the old rows are dropped before the new page is added.
                if (flag == 0) {
                    adapter.clear();
                }
                // For example, if page 3 comes back empty, the next load-more gesture returns
                // false.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system failures take the same path with no domain, so a failed
                // load-more also rolls its page back.
                pareserError(null, message);
            }

            @Override
            public void pareserSystemError(String message) {
                pareserError(null, message);
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                helper.restore();
                if (obj != null) {
                    // Code -3 is treated as end of data only when items are already listed. With an
                    // empty list the overlay is just restored and isHasMore stays unchanged.
                    if (obj.getCode() == -3) {
                        if (adapter.getItemCount () > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }
                // A failed load-more leaves its page to be asked for again by the next one.
                if (flag == 1 && (obj == null || obj.getCode() != -3)) {
                    // Example: page 2 is shown and load-more asks for 3. If that fails,
                    // currentPage returns to 2 and the next gesture asks for 3 again.
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    //写评论
    private void addComment(final EXPLifeNewsCommentList comment, String content) {
        // With a comment the post carries its id as commentId (a reply); with null it is a
        // top-level comment on the article. Empty content only shows a toast and sends nothing.
        Map<String, String> post = new HashMap<>();
        post.put("newsId", "" + articleId);
        if (comment != null) {
            post.put("commentId", "" + comment.id);
        }
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
        } else {
            post.put("content", "" + content);
            showProgressDialog("正在提交评论", false);
            HttpUtil.post(post, CUrl.saveWriteLifeNewsComment, new BaseParser<EXPLifeNewsCommentList>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, EXPLifeNewsCommentList object) {
                    super.pareserAll(coreDomain, object);
                    // The server's message is shown whether or not a comment object came back.
                    // With a null object nothing else changes.
                    showToastMsg(coreDomain.getMessage());
                    closeProgressDialog();
                    if(object != null){
                        if (comment != null) {
                            // The reply count is raised locally, for example 4 to 5, instead of
                            // reloading the list.
                            comment.child_count = comment.child_count + 1;
                            adapter.onDataChange(comment);
                            // getRuningActivity is null-checked. When no detail screen is running,
                            // only this list changes.
                            LifeNewsDetailsActivity notifyActivity = appContext.getRuningActivity(LifeNewsDetailsActivity.class);
                            if(notifyActivity != null){
                                notifyActivity.updateComment(comment);
                            }
                        }else{
                            adapter.insert(object,0);
                            LifeNewsDetailsActivity notifyActivity = appContext.getRuningActivity(LifeNewsDetailsActivity.class);
                            if(notifyActivity != null){
                                notifyActivity.insertComment(object);
                            }
                            // Scrolls to the top so the new comment at position 0 is visible.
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
                public void pareserError(CoreDomain coreDomain, String message) {
                    super.pareserError(coreDomain, message);
                    closeProgressDialog();
                    showToastMsg(message);
                }
            });
        }
    }

    //评论点赞
    private void saveSupportComment(final EXPLifeNewsCommentList comment) {
        Map<String, String> post = new HashMap<>();
        // The like is sent by comment id only.
        post.put("id", "" + comment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportComment_lifeNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // The count is raised only when the response string reads as true through
                // null2Boolean. Otherwise only the message toast appears.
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
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });

    }




    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    //加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is raised before the request. The error handler lowers it again if the load
        // fails.
        currentPage++;
        flag = 1;
        initListData();
        // Returns the flag from the previous response, because the request started above has not
        // answered yet. Once an earlier page was empty or got code -3, further load-more gestures
        // stop until the next refresh.
        return isHasMore;
    }

    @Event({ R.id.comment_edit })
    private void click(View v) {
        // Without login this opens login. Otherwise the dialog asks for at least 10 characters and
        // posts the text as a top-level comment.
        switch (v.getId()) {
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String text) {
                            addComment(null,  text);
                        }
                    }, 10).show();
                }
                break;
        }
    }


    /**
     * The null check covers calls made before setView has built the adapter.
     */
    public void updateData(EXPLifeNewsCommentDetail data) {
        if(adapter != null){
            adapter.notifyByEXPLifeNewsCommentDetail(data);
        }
    }

}
