/*
 * Lists the comments on one discounts news item in a pull-to-refresh RecyclerView, pages through
 * them, and lets the user post and like comments. BGARefreshLayout's refresh and load-more
 * callbacks set currentPage, flag and isHasMore and then call initListData. Its response either
 * replaces the adapter contents (flag 0) or extends them (flag 1), and a failed load-more rolls
 * the page back. New comments and likes are applied to the adapter locally after the server
 * succeeds, a posted comment is also handed to a running DiscountsNewsDetailsActivity, and
 * updateData lets the detail screen refresh an entry here.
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
import com.ralnelor.android.adapter.DiscountsNewsCommentListAdapter;
import com.ralnelor.android.entity.EXPDiscountsNewsCommentDetail;
import com.ralnelor.android.entity.EXPDiscountsNewsCommentList;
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

public class DiscountsNewsCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private DiscountsNewsCommentListAdapter adapter;

    /**
     * The page last requested, starting at 1; a refresh resets it and each load-more increments it
     * before the request is sent.
     */
    private int currentPage = 1;
    /**
     * 0 while a refresh is in flight and 1 for a load-more; the success handler clears the adapter
     * only for 0, and the error handler rolls the page back only for 1.
     */
    private int flag = 0;
    /**
     * Set false by an empty page or by a -3 error while rows are shown; a refresh sets it true
     * again, and load-more returns it to the refresh layout.
     */
    private boolean isHasMore = true;
    /**
     * True until the first successful load, so the full loading view shows for the initial fetch
     * and for retries after failures, but not for later refreshes or pages.
     */
    private boolean isFirstLoad = true;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * Read from this screen's intent in setView.
     */
    private String articleId;

    /**
     * Puts the news id under "articleId", which setView reads; initListData and addComment then
     * send it as "newsId".
     */
    public static void toActivity(Context context, String articleId) {
        Intent intent = new Intent(context, DiscountsNewsCommentListActivity.class);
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
        adapter = new DiscountsNewsCommentListAdapter(context, new DiscountsNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPDiscountsNewsCommentList data) {
                saveSupportComment(data);
            }

            @Override
            public void onHeadImageClick(EXPDiscountsNewsCommentList data) {

            }

            @Override
            public void onClick(EXPDiscountsNewsCommentList data) {
                // Opening a row shows its replies; the row's id becomes the detail screen's
                // commentId.
                DiscountsNewsCommentDetailActivity.toActivity(context, data.id);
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
        // beginRefreshing leads the layout to call the delegate set in setView, which resets
        // paging and loads page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getDiscountsNewsCommentList;
        Map<String, String> post = new HashMap<>();
        post.put("newsId", "" + articleId);
        post.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPDiscountsNewsCommentList>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPDiscountsNewsCommentList> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On a refresh the old rows are cleared only here, after the new page has arrived,
                // so a failed refresh keeps the previous list on screen.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page is taken as the end of the data, and later load-more callbacks
                // report that no more is available until the next refresh.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system failures go through pareserError with a null domain object.
                // They therefore skip the -3 branch, show no toast, and on a load-more roll the
                // page back.
                pareserError(null, message);
            }

            @Override
            public void pareserSystemError(String message) {
                pareserError(null, message);
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                helper.restore();
                // For response code -3, paging stops only when items are already shown. Both
                // refresh indicators are ended either way.
                if (obj != null && obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // A failed load-more leaves its page to be asked for again by the next one.
                if (flag == 1 && (obj == null || obj.getCode() != -3)) {
                    // For example, a load-more that asked for page 3 and failed with a network
                    // error sets currentPage back to 2, so the next load-more requests 3 again; a
                    // -3 failure keeps it at 3.
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * Posts a comment on the news item, or a reply when comment is non-null; blank text stops with
     * a toast before any request. This screen's edit button passes null, which gives a top-level
     * comment.
     */
    private void addComment(final EXPDiscountsNewsCommentList comment, String content) {

        Map<String, String> post = new HashMap<>();
        post.put("newsId", "" + articleId);

        /**
         *   commentId 这个ID参数不传时，代表对项目本身进行评论；
         */
        if (comment != null)
            post.put("commentId", "" + comment.id);

        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        post.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(post, CUrl.saveWriteDiscountsNewsComment, new BaseParser<EXPDiscountsNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPDiscountsNewsCommentList object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                if (object != null) {

                    // 判断是在对某条评论回复；
                    if (comment != null) {
                        // A reply only raises the parent's child_count by one and redraws that
                        // row; the reply itself is not added to this list.
                        comment.child_count += 1;
                        adapter.onDataChange(comment);
                        DiscountsNewsDetailsActivity notifyActivity = appContext.getRuningActivity(DiscountsNewsDetailsActivity.class);
                        if (notifyActivity != null) {
                            notifyActivity.updateComment(comment);
                        }
                    } else {
                        // A new top-level comment goes in at position 0, is also inserted on a
                        // running details screen, and the list scrolls up to it.
                        adapter.insert(object, 0);
                        DiscountsNewsDetailsActivity notifyActivity = appContext.getRuningActivity(DiscountsNewsDetailsActivity.class);
                        if (notifyActivity != null) {
                            notifyActivity.insertComment(object);
                        }
                        listView.smoothScrollToPosition(0);
                    }
                }
            }

            // Each failure closes the progress dialog and shows the message; the list is left
            // unchanged.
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
            public void pareserError(CoreDomain obj, String message) {
                super.pareserError(obj, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * Sends the same like request as the detail screen. On a true result from
     * CommonUtil.null2Boolean the entry's comment_support rises by one and notifyItemChanged
     * redraws it, for example 0 likes become 1.
     */
    private void saveSupportComment(final EXPDiscountsNewsCommentList comment) {
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + comment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportComment_discountsNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (CommonUtil.null2Boolean(object)) {
                    comment.comment_support += 1;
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
            public void pareserError(CoreDomain obj, String message) {
                super.pareserError(obj, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh restarts paging at page 1 and re-enables load-more before fetching.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, and isHasMore is returned straight away, so it
        // reflects the responses received so far. For example, after an empty page 4 the next call
        // still asks for page 5 but returns false.
        currentPage += 1;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Event({R.id.comment_edit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    // Logged-out users are sent to login; otherwise the dialog text becomes a new
                    // top-level comment, with 10 passed alongside the hint that comments need at
                    // least ten characters.
                    new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String text) {
                            addComment(null, text);
                        }
                    }, 10).show();
                }
                break;
        }
    }

    /**
     * Called by the detail screen after a reply is posted, so the matching row here reflects the
     * new detail; the adapter exists only after setView, so an earlier call does nothing.
     */
    public void updateData(EXPDiscountsNewsCommentDetail data) {
        if (adapter != null) {
            adapter.notifyByEXPDiscountsNewsCommentDetail(data);
        }
    }

}
