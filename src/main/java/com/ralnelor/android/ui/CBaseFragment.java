/*
 * Fragment counterpart of CBaseActivity. It sends login events to the inherited onNoLoginInEvent
 * and onLoginInEvent hooks, fills the title header, and sets up pull-to-refresh with a load-more
 * footer. It shows empty or retry placeholders through helper. The name-based placeholder methods
 * look up a no-argument method on the runtime class of instance and call it on instance when the
 * placeholder is clicked. If no such method exists, they restore the normal view.
 */
package com.ralnelor.android.ui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.ralnelor.android.R;
import com.ralnelor.android.event.LoginEvent;

import core.fragment.BaseFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class CBaseFragment extends BaseFragment {

    public final String TAG = getClass().getSimpleName();

    protected ImageView head_goback;

    protected TextView head_title;

    protected ImageView head_operate;

    /**
     * 登录状态事件：-1 表示未登录，0 表示已登录
     * @param event
     */
    public void onEventMainThread(LoginEvent event) {
        // Codes other than -1 and 0 are logged and otherwise ignored.
        String log = "onEventMainThread收到了消息：" + event.getMsg();
        Log.d(TAG, log);
        if (event.getCode() == -1) {
            onNoLoginInEvent();
        } else if (event.getCode() == 0) {
            onLoginInEvent();
        }
    }

    /**
     * Call this only once onCreateView has returned a view. Before that, getView() is null and the
     * first lookup throws NullPointerException. Unlike the activity version, the back arrow gets
     * no click listener here.
     */
    protected void setHeadText(String headText) {
        this.head_goback = (ImageView) getView().findViewById(R.id.head_goback);
        this.head_title = (TextView) getView().findViewById(R.id.head_title);
        this.head_operate = (ImageView) getView().findViewById(R.id.head_operate);
        if (this.head_operate != null) {
            // INVISIBLE hides the operate button but keeps its layout space.
            this.head_operate.setVisibility(View.INVISIBLE);
        }
        if (this.head_title != null) {
            this.head_title.setVisibility(View.VISIBLE);
            this.head_title.setText(headText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The body is empty, so subclasses that don't override it load nothing here.
     */
    @Override
    public void initData() {

    }

    /**
     * The fragment must be attached, because the holder is built on getActivity(). Setting the
     * delegate is left to the caller.
     */
    protected void initRefreshLayout(BGARefreshLayout refreshLayout) {
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // 设置正在加载更多时显示的文本
        refreshLayout.setIsShowLoadingMoreView(true);
        refreshViewHolder.setLoadingMoreText("\u9354\u72ba\u6d47\u93c7\u6751\ue63f");
    }

    /**
     * Looks the method up on instance's class rather than on getClass(). Only parameterless
     * methods declared on that exact class are found, so a method inherited from a parent fragment
     * leads to helper.restore(). Example: showEmpty("Nothing yet", "refresh") shows the empty
     * view, and a click calls refresh() on instance.
     */
    public void showEmpty(final String message, final String methodName) {
        if (helper != null) {
            Method method = null;
            //按名称查找实例类中点击后要执行的无参方法
            try {
                method = instance.getClass().getDeclaredMethod(methodName);
                method.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (method == null) {
                helper.restore();
            } else {
                final Method finalMethod = method;
                helper.showEmpty(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An exception thrown inside the called method comes wrapped in
                        // InvocationTargetException and is only printed.
                        try {
                            //执行那个方法(需要传递实例)
                            finalMethod.invoke(instance);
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
     * This overload skips reflection and passes the listener straight to helper. It does nothing
     * when helper is null.
     */
    public void showEmpty(final String message, final View.OnClickListener listener) {
        if (helper != null) {
            helper.showEmpty(message, listener);
        }
    }

    /**
     * Uses the same lookup and restore fallback as showEmpty, but shows the retry placeholder.
     */
    public void showRetry(String message, final String methodName) {
        if (helper != null) {
            Method method = null;
            //按名称查找实例类中点击后要执行的无参方法
            try {
                method = instance.getClass().getDeclaredMethod(methodName);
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
                            finalMethod.invoke(instance);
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
