/*
 * Feedback dialog with one text field and a submit button, where the back and submit clicks are
 * routed through the @Event-annotated onClick. Submitting blank text only shows a toast; otherwise
 * the text is posted to the feedback URL behind a progress dialog. On success the server message
 * is toasted and the dialog closes, and on error the message is toasted and the dialog stays open
 * so the text can be resubmitted.
 */
package com.ralnelor.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedbackDialog extends BaseDialog {
    @ViewInject(R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(R.id.head_title)
    protected TextView head_title;
    @ViewInject(R.id.head_operate)
    protected ImageView head_operate;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.submmit)
    private Button submmit;

    public FeedbackDialog(Context context) {
        super(context, 1, 1);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.feedback_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        head_title.setText("意见反馈");
        // INVISIBLE hides the header's action icon but keeps its space, so the header layout stays
        // unchanged.
        head_operate.setVisibility(View.INVISIBLE);
    }

    private void doSubmmit() {
        // Only a completely empty field is rejected; text made only of spaces is still sent.
        if (content.getText().toString().equals("")) {
            showToastMsg("意见不能为空");
        } else {
            HashMap<String, String> post = new HashMap<>();
            post.put("content", content.getText().toString());
            showProgressDialog("正在提交数据", false);
            HttpUtil.post(post, CUrl.writeFeedback, new BaseParser<String>() {
                @Override
                public void pareserError(CoreDomain coreDomain, String message) {
                    closeProgressDialog();
                    // Prefixing "" makes a null message show as "null" instead of passing null to
                    // the toast.
                    showToastMsg("" + message);
                }

                @Override
                public void pareserAll(CoreDomain coreDomain, String object) {
                    closeProgressDialog();
                    showToastMsg(coreDomain.getMessage());
                    dismiss();
                }
            });
        }
    }

    /**
     * Both ids are bound to this one handler, which dispatches on the clicked view's id.
     */
    @Event({R.id.head_goback, R.id.submmit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                dismiss();
                break;
            case R.id.submmit:
                doSubmmit();
                break;
            default:
                break;
        }
    }
}
