/*
 * An abstract Dialog base that uses the mydialog2 style. Subclasses supply a layout id, and
 * onCreate sets that layout and sizes the window from the two values given to the constructor. It
 * then injects views with xUtils against the decor view. Sizes are taken from the screen, with the
 * status bar height, read through reflection, subtracted from the usable height. The class also
 * offers a progress dialog, a loading-view helper, toasts and hiding of the soft keyboard.
 */
package core.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.xutils.x;
import com.loadview.LoadViewHelper;
import com.loadview.OnLoadingAndRetryListener;
import com.zxg.common.R;

import core.util.CommonUtil;
import core.windget.MyProgressDialog;

import java.lang.reflect.Field;

public abstract class BaseDialog extends Dialog {

	private MyProgressDialog progressDialog;
	private InputMethodManager inputMethodManager;
	
	protected LoadViewHelper helper;
	
	protected abstract int getContentViewId();
	
	private double widthPersent;
	private double heightPersent;
	
	/**
	 * Dialog的基类<br/><br/>
	 * @param context
	 * @param widthPersent 宽度占比(1即是占满，也可以是具体值)
	 * @param heightPersent 高度占比(1即是占满，也可以是具体值)
	 */
	public BaseDialog(Context context, double widthPersent, double heightPersent) {
		super(context, R.style.mydialog2);
		
		this.widthPersent = widthPersent;
		this.heightPersent = heightPersent;
		
		inputMethodManager = ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getContentViewId());		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// For example, a 1920 px screen with a 72 px status bar leaves 1848 px for fraction-based
		// heights. The width is not reduced.
		height -= getStatusBarHeight(getContext());//去掉状态栏所占高度
				
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Negative values pass through unchanged, so LayoutParams constants such as MATCH_PARENT
		// (-1) and WRAP_CONTENT (-2) work. Values above 1 are taken as pixels. Values from 0 to 1
		// are a fraction of the screen; for example, 0.8 on a 1080 px wide screen gives 864 px,
		// and exactly 1 fills the width.
		if (widthPersent < 0) {
			p.width = (int)widthPersent;
		} else {
			if (widthPersent > 1) {
				p.width = (int)widthPersent;
			} else {
				p.width = (int) (width * widthPersent);//占比width的widthPersent
			}
		}
		// Height follows the same rules, except that fractions apply to the height with the status
		// bar already removed.
		if (heightPersent < 0) {
			p.height = (int)heightPersent;
		} else {
			if (heightPersent > 1) {
				p.height = (int)heightPersent;
			} else {
				p.height = (int) (height * heightPersent);
			}
		}
		getWindow().setAttributes(p);

		// Runs after setContentView, so annotated fields are bound to the views this dialog's
		// layout inflated into its decor view.
		x.view().inject(this, getWindow().getDecorView());
	}
	
	public int getStatusBarHeight(Context context) {  
        int statusBarHeight = 0;  
        try {  
            // The height is read from the platform's internal dimen resource by reflection. Any
            // failure is printed and leaves 0, in which case the usable height is not reduced.
            Class<?> c = Class.forName("com.android.internal.R$dimen");  
            Object obj = c.newInstance();  
            Field field = c.getField("status_bar_height");  
            int id = Integer.parseInt(field.get(obj).toString());  
            statusBarHeight = context.getResources().getDimensionPixelSize(id);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return statusBarHeight;  
    } 
	
	// 设置加载响应，一般放在子类
	public void initLoadViewHelper(View view, OnLoadingAndRetryListener listener) {
		helper = new LoadViewHelper(view, listener);
	}
	
	// 设置加载响应，一般放在子类
	public void initLoadViewHelper(View view) {
		helper = new LoadViewHelper(view, new OnLoadingAndRetryListener() {
		});
	}
	
	/**
	 * 弹出等待框
	 * @param tips 提示的内容
	 * @param blockBack 为true时屏蔽back按钮，等待框不可被取消
	 */
	protected void showProgressDialog(String tips, boolean blockBack) {
    	// Each call replaces the field; an earlier dialog still shown is dismissed first.
    	closeProgressDialog();
    	progressDialog = new MyProgressDialog(getContext());
    	progressDialog.show();
		progressDialog.setMessage(tips);
		progressDialog.setCanceledOnTouchOutside(false);
		if (blockBack) {
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {


				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consuming BACK keeps the dialog on screen, while other keys get the default
					// handling.
					switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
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
	protected void closeProgressDialog(){
    	if( progressDialog != null){
    		progressDialog.dismiss();
    	}
    }
	
	/**
	 * 自定义Toast
	 */
	public void showToastMsg(String msg){
		CommonUtil.showToast(getContext(), msg);
	}
	
	public void hideSoftInput() {
		if (inputMethodManager != null) {
			// Only the focused view in this dialog's window is used. With nothing focused, the
			// keyboard is left as it is.
			View v = getWindow().getCurrentFocus();
			if (v != null) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
				
				// 隐藏输入键盘后，清除焦点
				v.clearFocus();
			}
		}
	}
}
