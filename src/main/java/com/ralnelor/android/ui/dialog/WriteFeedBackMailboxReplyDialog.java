/*
 * Collects a text reply in a dialog anchored to the bottom of the screen. The send button passes
 * the text to a caller's callback only when the trimmed text reaches a minimum length. A live
 * counter and the send button's background track that same trimmed length as the user types.
 * onCreate wires the views through initView first and then applies the caller's hint, so that hint
 * replaces the default one. Each show() brings up the soft keyboard after a short delay.
 */
package com.ralnelor.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnelor.android.R;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class WriteFeedBackMailboxReplyDialog extends BaseDialog {
    @ViewInject(R.id.cancle_btn)
    Button cancle_btn;
    @ViewInject(R.id.send_btn)
    Button send_btn;
    @ViewInject(R.id.message)
    EditText message;
    @ViewInject(R.id.size_tv)
    TextView size_tv;
    private String hint;
    private OnSelectSuccess listener;
    /**
     * Compared against the trimmed length. With the default of 10, "   hello   " counts as 5 and
     * is rejected.
     */
    private int minLength = 10;

    public WriteFeedBackMailboxReplyDialog(Context context, String hint, OnSelectSuccess listener) {
        super(context, 0.95, 0.8);
        this.listener = listener;
        this.hint = hint;
    }

    public WriteFeedBackMailboxReplyDialog(Context context, String hint, OnSelectSuccess listener, int minLength) {
        super(context, 0.95, 0.8);
        this.listener = listener;
        this.hint = hint;
        this.minLength = minLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the default hint, so it must run before the caller's hint is applied
        // below, or the default would overwrite it.
        initView();
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Width is left as the window already has it; only the height is made to wrap the content.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        if (hint != null) {
            message.setHint(hint);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.writecomment_dialog_layout;
    }

    private void initView() {
        message.setHint("说点什么吧");
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the check uses the trimmed length. The callback below receives the
                // untrimmed text, surrounding spaces included.
                if (message.getText().toString().trim().length() < minLength) {
                    showToastMsg("字数不能少于" + minLength + "个字符");
                } else {
                    if (listener != null) {
                        listener.succress(message.getText().toString());
                    }
                    // The dialog closes only on this path, so a too-short entry leaves it open
                    // with the typed text kept.
                    dismiss();
                }
            }
        });
        // Cancel closes without calling the listener.
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the same trimmed length as the send check. The button turns red exactly
                // when a press would be accepted, and dark gray while it would only show the
                // toast.
                size_tv.setText("" + s.toString().trim().length());
                if (s.toString().trim().length() >= minLength) {
                    send_btn.setBackgroundResource(R.drawable.btn_red_selector);
                } else {
                    send_btn.setBackgroundResource(R.color.darkgray);
                }
            }
        };

        message.addTextChangedListener(watcher);
    }

    /**
     * Callback for accepted text. It is called at most once per successful send, right before the
     * dialog dismisses.
     */
    public interface OnSelectSuccess {
        void succress(String content);
    }

    @Override
    public void show() {
        super.show();
        // A new Timer and its background thread are made on every show.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                // It runs 300 ms after show so the dialog's window exists first.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

}
