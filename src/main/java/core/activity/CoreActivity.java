/*
 * Subclasses call initEventBus themselves. The isRegistered check makes repeated calls harmless,
 * which matters because EventBus 2 throws on a second registration of the same object.
 */
package core.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import de.greenrobot.event.EventBus;

/**
 * 应用页面的Activity基类
 * <p>
 * 在BaseActivity上增加EventBus注册和收起键盘，initData对外公开
 */
public abstract class CoreActivity extends BaseActivity {

	/** 业务具体操作，其它页面可调用它刷新数据 */
	@Override
	public abstract void initData();

	/**
	 * 注册EventBus，onDestroy时注销
	 */
	protected void initEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 收起键盘
	 */
	protected void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view has focus, since there is then no window token to pass.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
