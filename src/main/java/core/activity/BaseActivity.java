/*
 * An abstract FragmentActivity that subclasses complete through getContentView, setView and
 * initData. onCreate sets up a title-less, portrait, translucent window and registers the activity
 * with the AppContext application. It then sets the content, injects views with xUtils, and calls
 * setView followed by initData, in that order. The class also offers a progress dialog, toasts, a
 * loading-view helper and login-state callbacks driven by CheckLoginEvent. onDestroy undoes the
 * setup: it unregisters from EventBus, dismisses the dialog and removes the activity from
 * AppContext.
 */
package core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.x;
import com.loadview.LoadViewHelper;
import com.loadview.OnLoadingAndRetryListener;

import core.AppContext;
import core.event.CheckLoginEvent;
import core.util.CommonUtil;
import core.windget.MyProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * Activity基类
 * <p>
 * 1.实现activity的基本配置，如横竖屏，默认标题栏移除等<br/>
 */

public abstract class BaseActivity extends FragmentActivity {

	/* 打印日志的TAG */
	protected static String TAG = "";
	protected Activity context;

	protected LoadViewHelper helper;

	public AppContext appContext;

	protected MyProgressDialog progressDialog;
	
	// 设置加载响应，一般放在子类
	public void initLoadViewHelper(View view, OnLoadingAndRetryListener listener) {
		helper = new LoadViewHelper(view, listener);
	}

	// 设置加载响应，一般放在子类
	public void initLoadViewHelper(View view) {
		// Same as the two-argument form, but with an anonymous listener that overrides nothing.
		helper = new LoadViewHelper(view, new OnLoadingAndRetryListener() {
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android throws if a feature
		// is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 固定竖屏

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				);
		// The cast requires the application class to be AppContext. The activity is added here and
		// removed again in onDestroy.
		appContext = (AppContext) this.getApplication();
		appContext.addActivity(this);
		context = this;
		
		// TAG is static, so it is shared by every activity in this hierarchy and holds the simple
		// class name of whichever one was created last.
		TAG = getClass().getSimpleName();
		setContentView(getContentView());
		// Injection runs after setContentView so annotated fields can find their views, and before
		// setView and initData, so both hooks see the injected fields.
		x.view().inject(this);
		setView();

		initData();
	}

	/**
	 * 收到登录状态事件：未登录时回调onNoLoginInEvent()，已登录时回调onLoginInEvent()
	 * @param event
	 */
	public void onEventMainThread(CheckLoginEvent event) {
		String msg = "onEventMainThread收到了消息：" + event.getMessage();
		Log.d(TAG, msg);
		
		// Only codes -1 and 0 are handled. Any other code is logged and then ignored.
		if (event.getCode() == -1) {
			//1.收到未登录
			onNoLoginInEvent();
		} else if (event.getCode() == 0) {
			//2.收到已登录
			onLoginInEvent();
		}
	}
	
	/**
	 * 接收到未登录事件的回调
	 * @see 该方法重写时，不用super引用
	 */
	protected void onNoLoginInEvent() {
		
	}
	
	/**
	 * 接收到已登录事件的回调
	 * @see 该方法重写时，不用super引用
	 */
	protected void onLoginInEvent() {
		
	}
	
	protected abstract int getContentView();

	protected abstract void setView();

	/** 业务具体操作 */
	protected abstract void initData();

	protected View findViewByName(String name) {
		// The id is looked up by name in this app's package at run time; for example, "title"
		// resolves to the same id as R.id.title.
		int resID = getResources().getIdentifier(name, "id", getPackageName());
		return findViewById(resID);
	}

	/**
	 * 弹出等待框
	 * 
	 * @param tips
	 *            提示的内容
	 * @param blockBack
	 *            为true时屏蔽back按钮，等待框不可被取消
	 */
	protected void showProgressDialog(String tips, boolean blockBack) {
		// Each call creates a new dialog and replaces the field; an earlier one still shown is
		// dismissed first, so closeProgressDialog always closes what is on screen.
		closeProgressDialog();
		progressDialog = new MyProgressDialog(this);
		progressDialog.show();
		progressDialog.setMessage(tips);
		progressDialog.setCanceledOnTouchOutside(false);
		if (blockBack) {
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						// Consuming BACK keeps the dialog open, while other keys fall through to
						// the default handling.
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * 关闭等待框
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 自定义Toast
	 */
	public void showToastMsg(String msg) {
		CommonUtil.showToast(context, msg);
	}

	/**
	 * 跳转Activity
	 */
	public void startActivity(Class classz) {
		// Starts the given activity class with a plain explicit intent that carries no extras.
		startActivity(new Intent(this, classz));
	}

	@SuppressLint("NewApi")
	protected void hideSoftInput() {
		// setSoftInputMode replaces the whole mode, so the ADJUST_RESIZE flag set in onCreate no
		// longer applies afterwards.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	protected void onDestroy() {
		super.onDestroy();
		
		// Only a registered subscriber is unregistered, so screens that never used EventBus pass
		// straight through.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		
		// The dialog is dismissed and the field cleared so the dialog does not outlive the
		// activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		appContext.remove(this);
	}

	/**
	 * Returns the text of a TextView or an EditText, or an empty string for any other view. A
	 * Button, for example, returns its label, because Button is a TextView.
	 */
	public String v(View view) {
		String res = "";
		if (view instanceof TextView) {
			res = ((TextView) view).getText().toString();
		}
		if (view instanceof EditText) {
			res = ((EditText) view).getText().toString();
		}
		return res;
	}
	
	/**
	 * Sets the alpha of the whole window, where 1 is opaque and 0 is fully transparent; for
	 * example, 0.5f shows it at half strength.
	 */
	protected void backgroundApha(float alpha) {
		WindowManager.LayoutParams windowLP = getWindow().getAttributes();
		windowLP.alpha = alpha;
		getWindow().setAttributes(windowLP);
	}
}
