/*
 * Shows one learning-news comment with its replies, and lets the user like the comment, like a
 * reply, or post a reply. The launching intent carries the comment id, which setView reads before
 * initData fetches the detail. setData then fills the header views and the reply grid, and keeps
 * the detail in the data field, which stays null until that fetch succeeds. Posting a reply raises
 * the local reply count and pushes the changed detail to any running comment-list or news-detail
 * screen, so those screens need no reload. Likes are posted and then counted locally on success,
 * without a refetch.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.LearningNewsCommentChildGridListAdapter;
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
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

public class LearningNewsCommentDetailActivity extends CBaseActivity {
    /**
     * Grid adapter for the replies; setData replaces its whole content, and addComment inserts
     * each new reply at index 0.
     */
    LearningNewsCommentChildGridListAdapter adapter;

    @ViewInject(R.id.childCommentGridview)
    private GridView listView;

    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.nickName)
    TextView nickName;
    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;
    @ViewInject(R.id.support)
    TextView support;

    @ViewInject(R.id.support_lay)
    View support_lay;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.pubTimeDesc)
    TextView pubTimeDesc;
    @ViewInject(R.id.child_count)
    TextView child_count;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;


    /**
     * Filled from the launching intent in setView, for this screen alone.
     */
    private String commentId;


    /**
     * Detail of the comment being shown; it is null until the first successful load, which is why
     * the like button and the reply callback both test it before use.
     */
    private EXPLearningNewsCommentDetail data;

    /**
     * Starts this screen for one comment; the extra key must stay "commentId" because setView
     * reads it back under that name.
     */
    public static void toActivity(Context context, String commentId) {
        Intent it = new Intent(context, LearningNewsCommentDetailActivity.class);
        it.putExtra("commentId", commentId);
        context.startActivity(it);
    }

    @Override
    protected int getContentView() {
        return R.layout.learningnews_comment_details;
    }

    @Override
    protected void setView() {
        setHeadText("全部回复");
        // Read here before initDetailData sends it; a missing extra leaves it null, and the "" +
        // concatenation there then sends the text null as the id.
        commentId = getIntent().getStringExtra("commentId");

        // Reply rows send their like clicks to the list-item overload of saveSupportComment;
        // head-image clicks do nothing on this screen.
        adapter = new LearningNewsCommentChildGridListAdapter(context, new LearningNewsCommentChildGridListAdapter.OnCommentListener() {
            @Override
            public void onHeadImageClick(EXPLearningNewsCommentList data) {
            }

            @Override
            public void onSupportComment(EXPLearningNewsCommentList data) {
                saveSupportComment(data);
            }

        });
        listView.setAdapter(adapter);

        initLoadViewHelper(scrollView);

        // The header like button is ignored until data is loaded. Because data is declared as the
        // detail type, this call picks the overload that updates the support text view rather than
        // the grid.
        support_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    saveSupportComment(data);
                }
            }
        });
    }

    @Override
    public void initData() {
        initDetailData();
    }

    /**
     * 查询评论详情
     */
    protected void initDetailData() {
        String url = CUrl.getLearningNewsCommentDetail;
        Map<String, String> post = new HashMap<String, String>();
        post.put("commentId", "" + commentId);
        // The loading view is cleared in every callback below, so a finished request never leaves
        // it showing.
        helper.showLoading("正在加载数据");

        HttpUtil.post(post, url, new BaseParser<EXPLearningNewsCommentDetail>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, EXPLearningNewsCommentDetail object) {
                helper.restore();
                setData(object);
            }

            @Override
            public void pareserNetWorkError(String msg) {
                helper.restore();
            }

            @Override
            public void pareserSystemError(String msg) {
                helper.restore();
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                // A server-reported error closes the screen after the toast, whereas network and
                // system failures only clear the loading view and leave the empty screen open.
                helper.restore();
                showToastMsg(msg);
                finish();
            }
        });
    }


    /**
     * 添加回复评论
     * parentId 评论id
     */
    private void addComment(String parentId, String content) {
        // parentId is sent as commentId, which makes the new text a reply to that comment. The
        // content check runs after the map is built, so an empty text only shows a toast and
        // nothing is posted.
        Map<String, String> post = new HashMap<String, String>();
        post.put("commentId", "" + parentId);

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
                    // Local updates happen only when the server returned the new reply and the
                    // detail is loaded. Example: child_count 3 becomes 4 and the label reads 4回复.
                    if (object != null && data != null) {
                        data.child_count = data.child_count + 1;
                        child_count.setText(String.format("%s回复", data.child_count));
                        // The same data object, now holding the raised count, goes to any running
                        // list or news-detail screen, so their counts match without a reload.
                        LearningNewsCommentListActivity notifyActivity = appContext.getRuningActivity(LearningNewsCommentListActivity.class);
                        if (notifyActivity != null) {
                            notifyActivity.updateData(data);
                        }
                        LearningNewsDetailsActivity detailActivity = appContext.getRuningActivity(LearningNewsDetailsActivity.class);
                        if (detailActivity != null) {
                            detailActivity.updateData(data);
                        }

                        // The new reply goes to the top of the grid, and the grid scrolls there so
                        // the user sees it.
                        adapter.insert(object, 0);
                        listView.smoothScrollToPosition(0);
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
        // Overload for a reply row: on success that reply's count rises by one locally and
        // adapter.onDataChange redraws it; the header's count is not touched.
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", "" + comment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportLearningComment, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());

                // The response string is read as a boolean through CommonUtil.null2Boolean; when
                // it yields false, only the server message is shown and the count stays as it was.
                if (CommonUtil.null2Boolean(object)) {
                    comment.comment_support = comment.comment_support + 1;
                    adapter.onDataChange(comment);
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

    /**
     * 对评论点赞
     */
    private void saveSupportComment(EXPLearningNewsCommentDetail comment) {
        // Overload for the shown comment itself, reached from the header like button; on success
        // it writes the new count straight into the support text view.
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", "" + comment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportLearningComment, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (CommonUtil.null2Boolean(object)) {
                    comment.comment_support = comment.comment_support + 1;
                    support.setText("" + comment.comment_support);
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

    @Event(value = {R.id.comment_edit})
    private void click(final View v) {
        switch (v.getId()) {
            case R.id.comment_edit:
                // Replying needs a login; without one the user is sent to log in and no dialog
                // opens.
                if (!appContext.isLogin()) {//没有前往登陆
                    startLogin();
                } else {
                    // The 2 passed last matches the number in the hint text. The reply is sent
                    // against commentId from the intent, not data.id, so the post can go out even
                    // before the detail has loaded, though the local count update is then skipped.
                    WriteCommentDialog dialog = new WriteCommentDialog(context, "评论不能少于2个字符",
                            new WriteCommentDialog.OnSelectSuccess() {
                                @Override
                                public void succress(String text) {
                                    addComment(commentId, text);
                                }
                            }, 2);
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called with the loaded detail; every field of data is read here, so it must not be null. The
     * tag on the photo view holds the whole detail object.
     */
    public void setData(EXPLearningNewsCommentDetail data) {
        this.data = data;

        photoUrl.setTag(data);
        nickName.setText("" + data.nick_name);
        content.setText("" + data.content);
        support.setText("" + data.comment_support);
        photoUrl.load(data.user_photo);
        pubTimeDesc.setText("" + data.pubTimeDesc);
        // Example: a child_count of 12 gives the label 12回复.
        child_count.setText(String.format("%s回复", data.child_count));
        // The grid is cleared before childComments are added, so a second load replaces the
        // replies instead of appending to them.
        adapter.clear();
        adapter.addAll(data.childComments);
    }
}
