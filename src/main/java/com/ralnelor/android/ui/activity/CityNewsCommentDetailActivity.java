/*
 * Shows one comment with its replies and lets the user reply to it or upvote it or its replies.
 * toActivity passes the comment id through the Intent. setView reads that id and wires the reply
 * grid adapter, then initData fetches the detail, and its success callback setData fills the
 * header views and replaces the grid rows. The loaded detail kept in data is shared state: the
 * header support button and a successful reply both use it. A reply's raised count is pushed to
 * CityNewsCommentListActivity and CityNewsDetailsActivity when they are running. Upvotes for a
 * reply row and for the header comment go through two overloads of saveSupportComment that post to
 * the same endpoint.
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
import com.ralnelor.android.adapter.CityNewsCommentChildGridListAdapter;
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
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

public class CityNewsCommentDetailActivity extends CBaseActivity {
    /**
     * Id of the comment being shown. setView reads it from the Intent, and it is sent as commentId
     * both when loading the detail and when posting a reply.
     */
    private String commentId;
    @ViewInject(R.id.nickName)
    TextView nickName;
    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.pubTimeDesc)
    TextView pubTimeDesc;
    @ViewInject(R.id.child_count)
    TextView child_count;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Grid of child replies, filled by adapter from data.childComments; new replies are inserted
     * at position 0.
     */
    @ViewInject(R.id.childCommentGridview)
    private GridView listView;

    @ViewInject(R.id.support)
    TextView support;
    @ViewInject(R.id.support_lay)
    View support_lay;

    /**
     * Built in setView before any data loads; its support callback goes to the reply-row overload
     * of saveSupportComment.
     */
    CityNewsCommentChildGridListAdapter adapter;

    /**
     * Opens the screen for one comment; the id travels under the "commentId" extra that setView
     * reads back.
     */
    public static void toActivity(Context context, String commentId) {
        Intent intent = new Intent(context,
                CityNewsCommentDetailActivity.class);
        intent.putExtra("commentId", commentId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.learningnews_comment_details;
    }

    @Override
    protected void setView() {
        setHeadText("全部回复");
        // Read here in setView so that it is set before initData sends the first request.
        commentId = getIntent().getStringExtra("commentId");
        adapter = new CityNewsCommentChildGridListAdapter(context,
                new CityNewsCommentChildGridListAdapter.OnCommentListener() {

                    @Override
                    public void onSupportComment(EXPCityNewsCommentList data) {
                        saveSupportComment(data);
                    }

                    @Override
                    public void onHeadImageClick(EXPCityNewsCommentList data) {
                    }
                });
        listView.setAdapter(adapter);
        // The loading and restore states of helper are drawn over the scroll view.
        initLoadViewHelper(scrollView);
        support_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data stays null until the detail request succeeds, so taps before then do
                // nothing; a non-null value picks the EXPCityNewsCommentDetail overload, which
                // updates the header label.
                if (data != null)
                    saveSupportComment(data);
            }
        });
    }

    @Override
    public void initData() {
        initDetailData();
    }

    /**
     * Posts the comment id to the detail endpoint. Every callback restores the loading view.
     * Success fills the screen through setData, while a server error shows its message and closes
     * the activity.
     */
    protected void initDetailData() {
        final String url = CUrl.getCityNewsCommentDetail;
        Map<String, String> post = new HashMap<>();
        // The "" prefix always yields a String, so a null commentId is sent as the text "null"
        // rather than as a null map value.
        post.put("commentId", "" + commentId);
        helper.showLoading("正在加载数据");
        HttpUtil.post(post, url,
                new BaseParser<EXPCityNewsCommentDetail>() {

                    @Override
                    public void pareserAll(CoreDomain coreDomain,
                                           EXPCityNewsCommentDetail object) {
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
                    public void pareserError(CoreDomain obj, String msg) {
                        helper.restore();
                        showToastMsg(msg);
                        // Closes the screen because there is no detail to show.
                        finish();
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
                    // The dialog gets a minimum length of 2 (last argument) and the message for
                    // shorter text; its accepted text goes to addComment with this screen's
                    // comment as the parent.
                    new WriteCommentDialog(context, "评论不能少于2个字符",
                            new WriteCommentDialog.OnSelectSuccess() {
                                @Override
                                public void succress(String text) {
                                    addComment(commentId, text);
                                }
                            }, 2).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Posts a reply under parentId, rejecting null or empty content with a toast before any
     * request. On success the new reply goes first in the grid. The reply count in data rises by
     * one and is written to the header label and passed to the list and news detail screens if
     * they are running, so their counts match. For example, a child_count of 4 becomes 5 and the
     * label reads "5回复".
     */
    private void addComment(String parentId, String content) {
        Map<String, String> post = new HashMap<>();
        post.put("commentId", "" + parentId);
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
                            // object is the created reply and data is the loaded detail whose
                            // count is raised, so both must be present.
                            if (object != null && data != null) {
                                data.child_count = data.child_count + 1;
                                child_count.setText(String.format("%s回复", data.child_count));

                                CityNewsCommentListActivity activity = appContext.getRuningActivity(CityNewsCommentListActivity.class);
                                if (activity != null) {
                                    activity.updateData(data);
                                }
                                CityNewsDetailsActivity detailsActivity = appContext.getRuningActivity(CityNewsDetailsActivity.class);
                                if (detailsActivity != null) {
                                    detailsActivity.updateData(data);
                                }

                                adapter.insert(object, 0);
                                // Scrolls to the top so the reply just inserted at position 0 is
                                // visible.
                                listView.smoothScrollToPosition(0);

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
     * Loaded detail, null until the first successful fetch. It is read by the support button, by
     * addComment's count update and by the header overload of saveSupportComment.
     */
    private EXPCityNewsCommentDetail data;

    /**
     * Caches the detail and fills the header views. The grid is cleared before childComments are
     * added, so a reload replaces the rows instead of doubling them.
     */
    public void setData(EXPCityNewsCommentDetail data) {
        this.data = data;
        photoUrl.setTag(data);
        nickName.setText("" + data.nick_name);
        content.setText("" + data.content);
        support.setText("" + data.comment_support);
        pubTimeDesc.setText("" + data.pubTimeDesc);
        child_count.setText(String.format("%s回复", data.child_count));
        photoUrl.load(data.user_photo);
        adapter.clear();
        adapter.addAll(data.childComments);
    }

    /**
     * Upvotes one reply row. The server answer is read as a boolean through null2Boolean, and only
     * a true answer raises the row's count by one and has the adapter redraw it; for example, 7
     * becomes 8. The server message is toasted either way.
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
                    public void pareserError(CoreDomain coreDomain,
                                             String message) {
                        super.pareserError(coreDomain, message);
                        closeProgressDialog();
                        showToastMsg(message);
                    }
                });
    }

    /**
     * Sends the same request for the header comment itself. On a true answer the detail's count is
     * raised and written straight into the support label instead of into the grid.
     */
    private void saveSupportComment(final EXPCityNewsCommentDetail detail) {
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + detail.id);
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
                            detail.comment_support = detail.comment_support + 1;
                            support.setText(detail.comment_support + "");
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
