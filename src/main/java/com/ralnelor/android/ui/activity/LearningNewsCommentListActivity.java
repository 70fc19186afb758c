/*
 * Lists the comments on one learning-news article in a paged list with pull-to-refresh, and lets
 * the user like a comment, open its replies, or post a new comment. Refresh and load-more both
 * lead into initListData, steered by shared state: currentPage picks the page, flag says whether
 * results replace (0) or extend (1) the list, and isHasMore tells the refresh layout whether more
 * pages exist. New comments and changed counts are pushed to a running news-detail screen, and the
 * reply screen calls updateData here to keep reply counts in step.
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
import com.ralnelor.android.adapter.LearningNewsCommentListAdapter;
import com.ralnelor.android.entity.EXPLearningNewsCommentDetail;
import com.ralnelor.android.entity.EXPLearningNewsCommentList;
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

public class LearningNewsCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = LearningNewsCommentListActivity.class.getSimpleName();

    /**
     * Created in setView; updateData checks it for null because another screen may call in.
     */
    private LearningNewsCommentListAdapter adapter;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;


    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * 默认当前页
     */
    private int currentPage = 1;

    /**
     * 获取列表类型, 0 表示下拉刷新或者新查询的，1表示添加再后面的
     */
    private int flag = 0;

    /***
     * 是否还有数据
     */
    private boolean isHasMore = true;

    /** 是否加载第一次 */
    private boolean isFirstLoad = true;

    /**
     * Filled from the launching intent in setView, for this screen alone.
     */
    private String articleId;

    /**
     * Starts the list for one article; the extra name "articleId" must match what setView reads
     * back.
     */
    public static void toActivity(Context context, String articleId) {
        Intent it = new Intent(context, LearningNewsCommentListActivity.class);
        it.putExtra("articleId", articleId);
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

        adapter = new LearningNewsCommentListAdapter(context, new LearningNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onHeadImageClick(EXPLearningNewsCommentList data) {
            }

            @Override
            public void onSupportComment(EXPLearningNewsCommentList data) {
                saveSupportComment(data);
            }

            @Override
            public void onClick(EXPLearningNewsCommentList data) {
                LearningNewsCommentDetailActivity.toActivity(context, data.id);
            }

        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        // With the delegate set, pulls and scrolls to the end reach the two onBGARefreshLayout
        // methods below.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Loading starts through the refresh layout, so the first page goes through
        // onBGARefreshLayoutBeginRefreshing and gets its page, flag and isHasMore reset first.
        refreshLayout.beginRefreshing();
    }

    /**
     * 查询评论列表
     */
    protected void initListData() {
        String url = CUrl.getLearningNewsCommentList;

        Map<String, String> post = new HashMap<String, String>();
        post.put("newsId", "" + articleId);
        post.put("currentPage", "" + currentPage);
        // The full-page loading view appears only for the first request; later loads show only the
        // refresh layout's own indicator.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(post, url, new BaseParser<EXPLearningNewsCommentList>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLearningNewsCommentList> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Example: a pull-to-refresh returning 10 items clears the list and shows those
                // 10; a load-more for page 2 returning 10 more appends them, for 20 rows.
                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page marks the end of the data; the empty list is still passed to
                // addAll below.
                if (list.size() <= 0)
                    isHasMore = false;

                adapter.addAll(list);

            }

            @Override
            public void pareserNetWorkError(String msg) {
                // Network and system failures are handled as errors with no domain object, so they
                // take the non -3 path below and undo a load-more page step.
                pareserError(null, msg);
            }

            @Override
            public void pareserSystemError(String msg) {
                pareserError(null, msg);
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                helper.restore();
                // Code -3 is treated as past the last page. isHasMore is cleared only when items
                // are already shown.
                if (obj != null && obj.getCode() == -3) {
                    //最后一页
                    if (adapter.getItemCount() > 0) {
                        //有数据
                        isHasMore = false;
                        helper.restore();
                    } else {
                        //没数据
                        helper.restore();
                    }
                }
                // A failed load-more leaves its page to be asked for again by the next one.
                if (flag == 1 && (obj == null || obj.getCode() != -3)) {
                    currentPage--;
                }
                // Both indicators are stopped on every failure so the layout can accept the next
                // pull or scroll.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * 添加评论, comment 不为空时为回复该评论
     */
    private void addComment(final EXPLearningNewsCommentList comment, String content) {
        // A null comment posts a new top-level comment on the article; a non-null one also sends
        // commentId, which makes the text a reply to that comment.
        Map<String, String> post = new HashMap<String, String>();
        post.put("newsId", "" + articleId);
        if (comment != null) {
            post.put("commentId", "" + comment.id);
        }

        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
        } else {
            post.put("content", "" + content);

            // Not cancelable; each of the four callbacks closes it.
            showProgressDialog("正在提交评论", false);

            HttpUtil.post(post, CUrl.saveWriteLearningNewsComment, new BaseParser<EXPLearningNewsCommentList>() {

                @Override
                public void pareserAll(CoreDomain coreDomain, EXPLearningNewsCommentList object) {
                    super.pareserAll(coreDomain, object);
                    showToastMsg(coreDomain.getMessage());
                    closeProgressDialog();
                    if (object != null) {
                        // For a reply, only the parent's reply count rises and its row is redrawn;
                        // for a new comment, the returned object is placed first in the list and
                        // also sent to the news-detail screen.
                        if (comment != null) {
                            comment.child_count = comment.child_count + 1;
                            adapter.onDataChange(comment);

                            LearningNewsDetailsActivity notifyActivity = appContext.getRuningActivity(LearningNewsDetailsActivity.class);
                            if (notifyActivity != null) {
                                notifyActivity.updateComment(comment);
                            }
                        } else {
                            adapter.insert(object, 0);
                            LearningNewsDetailsActivity notifyActivity = appContext.getRuningActivity(LearningNewsDetailsActivity.class);
                            if (notifyActivity != null) {
                                notifyActivity.insertComment(object);
                            }
                            listView.smoothScrollToPosition(0);
                        }
                    }
                }

                @Override
                public void pareserNetWorkError(String msg) {
                    closeProgressDialog();
                    showToastMsg(msg);
                }

                @Override
                public void pareserSystemError(String msg) {
                    closeProgressDialog();
                    showToastMsg(msg);
                }

                @Override
                public void pareserError(CoreDomain coreDomain, String msg) {
                    super.pareserError(coreDomain, msg);
                    closeProgressDialog();
                    showToastMsg(msg);
                }
            });
        }
    }

    /**
     * 对评论点赞
     */
    private void saveSupportComment(EXPLearningNewsCommentList comment) {
        // On success the comment's support count rises by one locally and its row is refreshed
        // through notifyItemChanged; nothing is refetched.
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", "" + comment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportLearningComment, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());

                // The returned string is read through CommonUtil.null2Boolean; a false result
                // leaves the count unchanged after the message toast.
                if (CommonUtil.null2Boolean(object)) {
                    comment.comment_support = comment.comment_support + 1;
                    adapter.notifyItemChanged(comment);
                }
            }

            @Override
            public void pareserNetWorkError(String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserSystemError(String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts at page 1 in replace mode and allows loading more again, so an
        // earlier end-of-data mark does not stick.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with pages 1 and 2 shown, this asks for page 3 and appends it; if that fails
        // with any code other than -3, the error path steps back to 2.
        currentPage++;
        flag = 1;
        initListData();
        // The layout gets isHasMore as it stands right after the request is started.
        return isHasMore;
    }

    @Event(value = {R.id.comment_edit})
    private void click(final View v) {
        switch (v.getId()) {
            case R.id.comment_edit:
                if (!appContext.isLogin()) {//没有前往登陆
                    // Commenting needs a login; without one the user is sent to log in and no
                    // dialog opens.
                    startLogin();
                } else {
                    // The 10 passed last matches the number in the hint text; the callback here
                    // always posts a top-level comment, never a reply.
                    WriteCommentDialog dialog = new WriteCommentDialog(context, "评论不能少于10个字符",
                            new WriteCommentDialog.OnSelectSuccess() {
                                @Override
                                public void succress(String text) {
                                    addComment(null, text);
                                }
                            }, 10);
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The reply screen calls this with the detail whose child_count it has just raised;
     * adapter.notifyByEXPLearningNewsCommentDetail decides which row changes.
     */
    public void updateData(EXPLearningNewsCommentDetail data) {
        if (adapter != null) {
            adapter.notifyByEXPLearningNewsCommentDetail(data);
        }
    }
}
