/*
 * Asks for a piece of text: it shows a title, a hint and starting text with the cursor at the end.
 * Confirm hands the current text to the listener and then closes; cancel closes without calling
 * it.
 */
package com.ralnelor.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnelor.android.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;

/**
 * 输入一段文字：标题、输入框（带初始内容），确定后把输入的内容交给监听
 */
public class SelectInputDialog extends BaseDialog {
    @ViewInject(R.id.input_title)
    TextView input_title;
    @ViewInject(R.id.input_edit)
    EditText input_edit;
    private String hint;
    private String title;
    private String text;
    private OnSelectSuccess listener;

    public SelectInputDialog(Context context, String hint, String title, String text, OnSelectSuccess listener) {
        super(context, 0.85, WindowManager.LayoutParams.WRAP_CONTENT);
        this.hint = hint;
        this.title = title;
        this.text = text;
        this.listener = listener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_select_input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views are used only after super.onCreate returns.
        super.onCreate(savedInstanceState);
        input_title.setText(title);
        input_edit.setHint(hint);
        input_edit.setText(text);
        // Places the cursor after the starting text; a null text shows as empty and puts the
        // cursor at 0.
        input_edit.setSelection(input_edit.getText().length());
    }

    @Event({R.id.cancle_btn, R.id.send_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_btn:
                // The listener may be null, and then confirm just closes. The text is passed
                // untrimmed and may be empty.
                if (listener != null) {
                    listener.succress(input_edit.getText().toString());
                }
                dismiss();
                break;
            case R.id.cancle_btn:
                dismiss();
                break;
        }
    }

    /**
     * Receives the confirmed text.
     */
    public interface OnSelectSuccess {
        void succress(String text);
    }
}
