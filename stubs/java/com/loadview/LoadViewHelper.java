// Stand-in for the load-view library's com.loadview.LoadViewHelper: shows a loading, empty or
// retry message in place of a target view (in the target's parent, with its layout params) and
// puts the target back on restore().
package com.loadview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoadViewHelper {

    private final View target;
    private TextView stateView;

    public LoadViewHelper(View target, OnLoadingAndRetryListener listener) {
        this.target = target;
    }

    public void showLoading(String message) {
        show(message, "正在加载…", null);
    }

    /** A tap on the message calls listener. */
    public void showEmpty(String message, View.OnClickListener listener) {
        show(message, "暂无数据", listener);
    }

    /** A tap on the message calls listener. */
    public void showRetry(String message, View.OnClickListener listener) {
        show(message, "加载失败，点击重试", listener);
    }

    public void restore() {
        if (stateView != null) {
            swap(stateView, target);
        }
    }

    private void show(String message, String defaultMessage, View.OnClickListener listener) {
        if (stateView == null) {
            stateView = new TextView(target.getContext());
            stateView.setGravity(Gravity.CENTER);
            stateView.setTextColor(Color.GRAY);
            int padding = (int) (16 * target.getResources().getDisplayMetrics().density);
            stateView.setPadding(padding, padding, padding, padding);
        }
        stateView.setText(TextUtils.isEmpty(message) ? defaultMessage : message);
        stateView.setOnClickListener(listener);
        stateView.setClickable(listener != null);
        swap(target, stateView);
    }

    /** Puts to where from is; does nothing when from has no parent view (already swapped out). */
    private static void swap(View from, View to) {
        if (!(from.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) from.getParent();
        int index = parent.indexOfChild(from);
        parent.removeViewAt(index);
        parent.addView(to, index, from.getLayoutParams());
    }
}
