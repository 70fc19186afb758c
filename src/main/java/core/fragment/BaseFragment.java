/*
 * Base fragment that defers loading data until it is both visible and has a view. onCreate caches
 * the activity and application, and onViewCreated injects views with xUtils and calls initView.
 * Then onActivityCreated or setUserVisibleHint calls initData when the visible, view-loaded and
 * not-yet-loaded flags line up. It also keeps the progress dialogs it opens, offers keyboard
 * helpers, and handles EventBus registration that ends with the view.
 */
package core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.x;
import com.loadview.LoadViewHelper;
import com.loadview.OnLoadingAndRetryListener;

import core.AppContext;
import core.util.CommonUtil;
import core.util.MyLogger;
import core.windget.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Created only by initLoadViewHelper; stays null until a subclass calls one of those
     * overloads.
     */
    protected LoadViewHelper helper;

    /**
     * Set to this in onViewCreated and cleared in onDestroy.
     */
    protected Fragment instance;
    public AppContext appContext;
    protected Activity context;
    private InputMethodManager inputMethodManager;

    /**
     * Every dialog opened by showProgressDialog is appended here so closeProgressDialog can
     * dismiss them all.
     */
    protected List<MyProgressDialog> progressDialogs = new ArrayList<MyProgressDialog>();

    /**
     * Lazy-load flags: the view exists, initData has been triggered, and the last visibility hint
     * was true.
     */
    protected Boolean isViewLoad = false;
    protected Boolean isDataLoad = false;
    protected Boolean isUserVisibleHint = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MyLogger.d(TAG, "onViewCreated");
        // Injection runs before initView so subclasses can use injected views there; isViewLoad is
        // set only after initView returns.
        x.view().inject(this, getView());
        instance = this;
        initView();
        isViewLoad = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.d(TAG, "onActivityCreated");
        // The keyboard helpers check this for null, so they do nothing before this point.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // Covers a hint that arrived before the view existed: the load is posted to the view's
        // queue rather than run inline, and isDataLoad is set inside the runnable, not here.
        if (isUserVisibleHint && isViewLoad && !isDataLoad) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    isDataLoad = true;
                    initData();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before the check so onActivityCreated sees the latest hint; a fragment whose hint
        // is never set to true gets no initData call from this class.
        isUserVisibleHint = isVisibleToUser;
        MyLogger.d(this.getClass().getSimpleName(), "setUserVisibleHint" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isUserVisibleHint && isViewLoad && !isDataLoad) {
            isDataLoad = true;
            initData();
        }
        // Visibility changes are forwarded only once the view exists, including the call that just
        // triggered initData.
        if (isViewLoad) {
            onVisableChange(isVisibleToUser);
        }
    }
    public abstract void onVisableChange(boolean isVisable);


    protected void initView() {
    }
    protected abstract void initData();


    //加载加载动画，确定是否需要点击重试回调
    public void initLoadViewHelper(View loadView,OnLoadingAndRetryListener listener) {
        helper = new LoadViewHelper(loadView,listener);
    }
    //加载加载动画，确定是否需要点击重试回调
    public void initLoadViewHelper(View loadView) {
        helper = new LoadViewHelper(loadView,new OnLoadingAndRetryListener(){
        });
    }


    protected View findViewByName(String Name) {
        // Resolves the id from the resource name in the activity's package and searches the whole
        // activity, not just this fragment's view.
        int id = getResources().getIdentifier(Name, "id", getActivity().getPackageName());
        return getActivity().findViewById(id);
    }
    protected void replaceFragment(Fragment fragment, int contentID) {
        FragmentTransaction trasection = getFragmentManager().beginTransaction();
        // A fragment not yet added replaces the container's content, with any exception from the
        // commit swallowed; an added one is only shown.
        if (!fragment.isAdded()) {    // 先判断是否被add过
            try {
                getFragmentManager().beginTransaction();
                trasection.replace(contentID, fragment); // 用新的fragment替换容器中的内容
                trasection.commit();
            } catch (Exception e) {
            }

        } else {
            trasection.show(fragment); // 显示已添加的fragment
            trasection.commit();
        }
    }


    protected void onNoLoginInEvent() {
    }
    protected void onLoginInEvent() {
    }

    /**
     * 旋转进度条
     *
     * @param tips        加载提示
     * @param isAllowBack 是否允许返回
     */
    protected void showProgressDialog(String tips, boolean isAllowBack) {
        // Uses the activity cached in onCreate, so this must not run earlier.
        MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.show();
        progressDialog.setMessage(tips);
        progressDialog.setCanceledOnTouchOutside(false);
        // When back is not allowed the dialog is not cancelable and the key listener consumes
        // KEYCODE_BACK, leaving only closeProgressDialog to dismiss it.
        if (!isAllowBack) {
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                    }
                    return false;
                }
            });
        }
        progressDialogs.add(progressDialog);
    }
    public void closeProgressDialog() {
        for (MyProgressDialog progressDialog : progressDialogs) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    public void showToastMsg(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @SuppressLint("NewApi")
    protected void hideSoftInput() {
        // Sets the mode on the activity's window, so it affects every view in that window, not
        // only this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 尝试获取控件中的文字信息[TextView,EditText]
     */
    public String v(View view) {
        String res = "";
        // EditText extends TextView, so this first check already reads it; a null or non-text view
        // yields an empty string.
        if (view instanceof TextView) {
            res = ((TextView) view).getText().toString();
        }
        if (view instanceof EditText) {
            res = ((EditText) view).getText().toString();
        }
        return res;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getActivity().getApplication();
        context = getActivity();
    }

    protected void initEventBus() {
        // Checking first keeps repeated calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration ends with the view, so a subclass whose view is recreated must call
        // initEventBus again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    /**
     * 整个界面点击事件，隐藏键盘
     */
    protected void hideSoftKeyboard() {
        // Skipped when the window's soft input mode is STATE_HIDDEN or no view has focus; the
        // window token comes from the focused view.
        if (inputMethodManager != null && getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 显示键盘
     */
    protected void showSoftKeyboard(View view) {
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
