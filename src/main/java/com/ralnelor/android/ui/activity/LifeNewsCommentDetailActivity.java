/*
 * Shows one comment with its replies, and lets the user post a reply and upvote either the comment
 * or a reply. setView reads commentId from the intent and wires the reply grid and the comment's
 * support button. initData loads the detail, and setData fills the header views, stores the result
 * in data and replaces the grid with its childComments. A successful reply raises the stored reply
 * count, pushes the updated comment to the list and details screens if they are running, and puts
 * the new reply first. The two saveSupportComment overloads post the same request with an id and
 * differ only in which view they refresh; each submission opens a progress dialog that every
 * parser callback closes.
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
import com.ralnelor.android.adapter.LifeNewsCommentChildGridListAdapter;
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
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

public class LifeNewsCommentDetailActivity extends CBaseActivity {
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.pubTimeDesc)
    TextView pubTimeDesc;
    @ViewInject(R.id.child_count)
    TextView child_count;
    @ViewInject(R.id.childCommentGridview)
    private GridView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.nickName)
    TextView nickName;
    @ViewInject(R.id.support_lay)
    View support_lay;
    @ViewInject(R.id.support)
    TextView support;
    LifeNewsCommentChildGridListAdapter adapter;
    /**
     * Null until the detail response arrives; the support tap and the reply success handler both
     * check it before use.
     */
    private EXPLifeNewsCommentDetail data;
    /**
     * This screen's comment, read from its intent in setView; initDetailData and addComment read
     * it.
     */
    private String commentId;
    /**
     * id is the comment whose detail and replies this screen loads and replies to.
     */
    public static void toActivity(Context context, String id) {
        Intent intent = new Intent(context, LifeNewsCommentDetailActivity.class);
        intent.putExtra("commentId", id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.learningnews_comment_details;
    }

    @Override
    protected void setView() {
        setHeadText("全部回复");
        commentId = getIntent().getStringExtra("commentId");

        // Tapping a reply's avatar does nothing; tapping its support control upvotes that reply.
        adapter = new LifeNewsCommentChildGridListAdapter(context, new LifeNewsCommentChildGridListAdapter.OnCommentListener() {
            @Override
            public void onHeadImageClick(EXPLifeNewsCommentList child) {

            }

            @Override
            public void onSupportComment(EXPLifeNewsCommentList child) {
                saveSupportComment(child);
            }
        });
        listView.setAdapter(adapter);
        initLoadViewHelper(scrollView);
        support_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before the detail has loaded are ignored, since there is no comment to
                // upvote yet.
                if(data!=null)
                saveSupportComment(data);
            }
        });
    }

    @Override
    public void initData() {
        initDetailData();
    }

    protected void initDetailData() {
        String url = CUrl.getLifeNewsCommentDetail;
        Map<String, String> post = new HashMap<String, String>();
        post.put("commentId", "" + commentId);
        helper.showLoading("正在加载数据");
        HttpUtil.post(post, url, new BaseParser<EXPLifeNewsCommentDetail>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPLifeNewsCommentDetail object) {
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

            // A server-side error shows its message and closes the screen, while network and
            // system errors only restore the view and leave it open.
            @Override
            public void pareserError(CoreDomain obj, String message) {
                helper.restore();
                showToastMsg(message);
                finish();
            }
        });
    }

    private void addComment(String id, String content) {
        Map<String, String> post = new HashMap<String, String>();
        post.put("commentId", "" + id);
        // The content check comes before the progress dialog opens, so empty input shows only a
        // toast and no dialog.
        if(CommonUtil.isNullOrEmpty(content)){
            showToastMsg("评论内容不能为空");
            return ;
        }
        post.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(post, CUrl.saveWriteLifeNewsComment, new BaseParser<EXPLifeNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPLifeNewsCommentList object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // Nothing changes on screen unless the server returned the new reply and the
                // detail is loaded. Example: child_count 4 becomes 5 and the label reads "5回复".
                if (object != null&&data!=null) {
                    data.child_count=data.child_count+1;
                    child_count.setText(String.format("%s回复", data.child_count));
                    // Each open screen that gets the updated comment shows the new reply count as
                    // well; a screen that is not running is skipped through the null check.
                    LifeNewsCommentListActivity activity = appContext.getRuningActivity(LifeNewsCommentListActivity.class);
                    if (activity != null) {
                        activity.updateData(data);
                    }
                    LifeNewsDetailsActivity detailsActivity= appContext.getRuningActivity(LifeNewsDetailsActivity.class);
                    if(detailsActivity!=null)
                    {
                        detailsActivity.updateData(data);
                    }
                    // The new reply goes to position 0 and the grid scrolls there so it is visible
                    // at once.
                    adapter.insert(object,0);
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
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * Upvotes one reply row; the reply's own id is posted.
     */
    private void saveSupportComment(EXPLifeNewsCommentList comment) {
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", comment.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportComment_lifeNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // The count rises only when the response converts to true, e.g. 7 becomes 8, and
                // the adapter is told to redraw that reply.
                if (CommonUtil.null2Boolean(object)) {
                    comment.comment_support =comment.comment_support+1;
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
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }
    /**
     * Upvotes the main comment; on success it rewrites the header's support count directly instead
     * of going through the adapter.
     */
    private void saveSupportComment(EXPLifeNewsCommentDetail comment) {
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", comment.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(post, CUrl.saveSupportComment_lifeNews, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (CommonUtil.null2Boolean(object)) {
                    comment.comment_support =comment.comment_support+1;
                    support.setText(comment.comment_support + "");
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
    @Event(value = {R.id.comment_edit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.comment_edit:
                // A user who is not logged in is sent to login instead of getting the dialog.
                if(!appContext.isLogin()){
                    startLogin();
                }else{
                    // The trailing 2 is passed with the hint about the two-character minimum; the
                    // reply always targets this screen's commentId.
                    new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String content) {
                            addComment(commentId, content);
                        }
                    },2).show();
                }
                break;
        }
    }

    /**
     * Stores the detail before filling the views so the support tap and the reply handler can use
     * it; the grid's old replies are cleared, then childComments are added.
     */
    public void setData(EXPLifeNewsCommentDetail data) {
        this.data = data;
        photoUrl.setTag(data);
        nickName.setText(data.nick_name + "");
        content.setText(data.content + "");
        support.setText(data.comment_support + "");
        pubTimeDesc.setText(data.pubTimeDesc + "");
        child_count.setText(String.format("%s回复", data.child_count));
        photoUrl.load( data.user_photo);
        adapter.clear();
        adapter.addAll(data.childComments);
    }
}
