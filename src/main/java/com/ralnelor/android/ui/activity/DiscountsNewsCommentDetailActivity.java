/*
 * Shows one comment of a discounts news item together with its replies. initData posts the
 * commentId taken from the launching intent, and setData fills the header views and the reply grid
 * from the response. The loaded detail is kept in data, which the header like button and the
 * reply-count update both read, so neither does anything until a load succeeds. Replies are posted
 * against the same commentId; after success the new reply goes to the top of the grid, and the
 * updated detail is passed to any running comment list or news details screen.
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
import com.ralnelor.android.adapter.DiscountsNewsCommentChildGridListAdapter;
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
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

public class DiscountsNewsCommentDetailActivity extends CBaseActivity {

    @ViewInject(R.id.childCommentGridview)
    private GridView listView;

    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;
    @ViewInject(R.id.nickName)
    TextView nickName;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.pubTimeDesc)
    TextView pubTimeDesc;
    @ViewInject(R.id.child_count)
    TextView child_count;   // 评论的回复数；

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(R.id.support)
    TextView support;
    @ViewInject(R.id.support_lay)
    View support_lay;

    /**
     * The id this screen read from its intent, which later requests read from here.
     */
    private String commentId;

    /**
     * Null until the first successful detail load and set only in setData; every code path that
     * reads it checks for null first.
     */
    private EXPDiscountsNewsCommentDetail data;

    /**
     * Starts this screen with the comment id under the "commentId" extra, the key setView reads
     * back; the list screen calls it with a list entry's id.
     */
    public static void toActivity(Context context, String commentId) {
        Intent intent = new Intent(context, DiscountsNewsCommentDetailActivity.class);
        intent.putExtra("commentId", commentId);
        context.startActivity(intent);
    }

    /**
     * Holds the reply rows; setData replaces its contents wholesale and addComment inserts a new
     * reply at index 0.
     */
    DiscountsNewsCommentChildGridListAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.learningnews_comment_details;
    }

    @Override
    protected void setView() {
        setHeadText("全部回复");
        commentId = getIntent().getStringExtra("commentId");
        // The listener hands each liked reply to the saveSupportComment overload that takes a list
        // entry, chosen by the parameter's static type; head-image clicks do nothing.
        adapter = new DiscountsNewsCommentChildGridListAdapter(context, new DiscountsNewsCommentChildGridListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPDiscountsNewsCommentList data) {
                saveSupportComment(data);
            }

            @Override
            public void onHeadImageClick(EXPDiscountsNewsCommentList data) {

            }
        });
        listView.setAdapter(adapter);
        initLoadViewHelper(scrollView);

        support_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the header like area is ignored until the detail has loaded; after that
                // the detail overload of saveSupportComment runs, which updates the support label
                // rather than the grid.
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
     * Every outcome restores the loading view. Only a server-reported error (pareserError) also
     * shows a toast and closes the screen; network and system failures leave it open and empty
     * with no message.
     */
    protected void initDetailData() {
        String url = CUrl.getDiscountsNewsCommentDetail;
        Map<String, String> post = new HashMap<>();
        post.put("commentId", "" + commentId);
        helper.showLoading("正在加载数据");
        HttpUtil.post(post, url, new BaseParser<EXPDiscountsNewsCommentDetail>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPDiscountsNewsCommentDetail object) {
                helper.restore();
                setData(object);
            }

            @Override
            public void pareserNetWorkError(String message) {
                helper.restore();
            }

            @Override
            public void pareserSystemError(String message) {
                helper.restore();
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                helper.restore();
                showToastMsg(message);
                finish();
            }
        });
    }

    /**
     * Posts a reply to parentId; blank or null text stops with a toast before any progress dialog
     * or request. On success, if both the returned reply and the loaded detail exist, the reply
     * count rises by one (for example 3 becomes 4, so the label reads "4回复"), the updated detail
     * is pushed to the other screens, and the reply is put at the top of the grid.
     */
    private void addComment(String parentId, String content) {

        Map<String, String> post = new HashMap<>();
        post.put("commentId", "" + parentId);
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
                // A null reply, or a detail that never loaded, skips every local update, so the
                // counter and grid stay unchanged even on a successful response.
                if (object != null && data != null) {
                    data.child_count += 1;
                    child_count.setText(String.format("%s回复", data.child_count));
                    // Each screen lookup is null-checked, so a screen that is not found is simply
                    // not updated.
                    DiscountsNewsCommentListActivity notifyActivity = appContext.getRuningActivity(DiscountsNewsCommentListActivity.class);
                    if (notifyActivity != null) {
                        notifyActivity.updateData(data);
                    }
                    DiscountsNewsDetailsActivity detailActivity = appContext.getRuningActivity(DiscountsNewsDetailsActivity.class);
                    if (detailActivity != null) {
                        detailActivity.updateData(data);
                    }
                    adapter.insert(object, 0);
                    listView.smoothScrollToPosition(0);
                }
            }

            // All three failure paths close the progress dialog and show the message, leaving the
            // grid unchanged.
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
     * Likes on a reply, through the discountsNews endpoint like the parent comment below.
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
                // The like is counted locally only when CommonUtil.null2Boolean reads the returned
                // string as true; comment_support then rises by one and adapter.onDataChange
                // redraws that row, for example 5 likes shown as 6.
                if (CommonUtil.null2Boolean(object)) {
                    comment.comment_support += 1;
                    adapter.onDataChange(comment);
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

    /**
     * Likes the header comment through the same endpoint and id parameter. On a true result
     * comment_support rises by one and only the support label is rewritten (for example 12 becomes
     * "13"); the grid is untouched.
     */
    private void saveSupportComment(final EXPDiscountsNewsCommentDetail comment) {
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
                    support.setText("" + comment.comment_support);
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

    @Event({R.id.comment_edit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String text) {
                            addComment(commentId, text);
                        }
                    }, 2).show();
                }
                break;
        }
    }

    /**
     * Receives the parsed detail on success and stores it in data for later likes and reply
     * counts. photoUrl gets the detail as its tag before its image loads from user_photo, and all
     * grid rows are replaced by childComments.
     */
    public void setData(EXPDiscountsNewsCommentDetail data) {
        this.data = data;
        photoUrl.setTag(data);
        nickName.setText(data.nick_name + "");
        content.setText(data.content + "");
        support.setText(data.comment_support + "");
        pubTimeDesc.setText(data.pubTimeDesc + "");
        // String.format puts the count before the suffix, so 7 gives "7回复".
        child_count.setText(String.format("%s回复", data.child_count));
        photoUrl.load(data.user_photo);
        adapter.clear();
        adapter.addAll(data.childComments);
    }
}
