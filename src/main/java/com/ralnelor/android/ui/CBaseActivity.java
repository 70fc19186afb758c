/*
 * Base class for the app's activities. onCreate makes the status bar translucent. Subclasses also
 * get helpers for a title header, a yes/no dialog, pull-to-refresh setup, login-event dispatch,
 * and empty or retry placeholders. The placeholder helpers find a no-argument method by name
 * through reflection and run it when the placeholder is clicked. If the name is not found, they
 * call helper.restore() instead. Login events come into onEventMainThread and go to the inherited
 * onNoLoginInEvent or onLoginInEvent hooks.
 */
package com.ralnelor.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.ralnelor.android.R;
import com.ralnelor.android.event.LoginEvent;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;

import core.activity.CoreActivity;
import core.util.StatusBarUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class CBaseActivity extends CoreActivity {

    /**
     * The tag comes from the runtime class, so a subclass named LoginActivity logs under
     * "LoginActivity".
     */
    public final String TAG = getClass().getSimpleName();

    protected ImageView head_goback;

    protected TextView head_title;

    protected ImageView head_operate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
    }

    /**
     * Call this only after the content view is set. Before that, findViewById returns null and
     * each step below is skipped. Each call looks up the three header views again and overwrites
     * the fields.
     */
    protected void setHeadText(String headText) {
        this.head_goback = (ImageView) findViewById(R.id.head_goback);
        this.head_title = (TextView) findViewById(R.id.head_title);
        this.head_operate = (ImageView) findViewById(R.id.head_operate);
        if (this.head_operate != null) {
            // INVISIBLE hides the operate button but keeps its layout space.
            this.head_operate.setVisibility(View.INVISIBLE);
        }
        if (this.head_title != null) {
            this.head_title.setVisibility(View.VISIBLE);
            this.head_title.setText(headText);
        }
        if (head_goback != null) {
            // The back arrow finishes this activity. The fragment version of this method sets no
            // such listener.
            head_goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * onCreate calls this right after super. Override it in a subclass to keep a different status
     * bar style.
     */
    protected void setStatusBar() {
        //设置状态栏透明
        StatusBarUtil.setTranslucent(context);
    }

    protected void startLogin() {
        startActivity(new Intent(context, UserSignInOrUpActivity.class));
    }

    /**
     * Builds the dialog and shows it at once. The listener may be null; then the buttons only
     * close the dialog.
     */
    protected void showConfirm(final String message, final String ok, final String cancel, final ShowConfirmListener listener) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.ok();
                        }
                    }
                }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The cancel path dismisses the dialog before it calls cancle.
                dialog.dismiss();
                if (listener != null) {
                    listener.cancle();
                }
            }
        }).show();
    }

    public interface ShowConfirmListener {
        void ok();

        void cancle();
    }

    /**
     * Only attaches a default refresh header built on this activity. The caller must still set the
     * layout's delegate.
     */
    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * 登录状态事件：-1 表示未登录，0 表示已登录
     *
     * @param event
     */
    public void onEventMainThread(LoginEvent event) {
        String log = "onEventMainThread收到了消息：" + event.getMsg();
        Log.d(TAG, log);
        // Only -1 and 0 trigger a callback; every other code (3: sign-in cancelled) is just logged.
        if (event.getCode() == -1) {
            onNoLoginInEvent();
        } else if (event.getCode() == 0) {
            onLoginInEvent();
        }
    }

    /**
     * Example: showEmpty("No orders", "loadData") finds loadData() on the concrete subclass, shows
     * the empty view, and calls loadData() on click. getDeclaredMethod only finds methods declared
     * on that exact class, with no parameters; inherited methods are not found. When helper is
     * null, nothing happens.
     */
    public void showEmpty(final String message, final String methodName) {
        if (helper != null) {
            Method method = null;
            //按名称查找当前类中点击后要执行的无参方法
            try {
                method = this.getClass().getDeclaredMethod(methodName);
                // setAccessible lets a private method of the subclass be named as well.
                method.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            // An unknown name was already printed as a stack trace. Here it ends in
            // helper.restore() and no placeholder is shown.
            if (method == null) {
                helper.restore();
            } else {
                final Method finalMethod = method;
                helper.showEmpty(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An exception thrown inside the called method arrives wrapped in
                        // InvocationTargetException. It is only printed, not rethrown.
                        try {
                            //执行那个方法(需要传递实例)
                            finalMethod.invoke(context);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the same name lookup and restore fallback as showEmpty, but for the retry placeholder.
     * A click runs the named method.
     */
    public void showRetry(String message, final String methodName) {
        if (helper != null) {
            Method method = null;
            //按名称查找当前类中点击后要执行的无参方法
            try {
                method = this.getClass().getDeclaredMethod(methodName);
                method.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (method == null) {
                helper.restore();
            } else {
                final Method finalMethod = method;
                helper.showRetry("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            //执行那个方法(需要传递实例)
                            finalMethod.invoke(context);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
