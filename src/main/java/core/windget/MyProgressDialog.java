/*
 * Title-less dialog with a transparent window background that shows the my_progress_dialog layout.
 * Its message view is looked up once in the constructor, so setMessage works both before and after
 * show().
 */
package core.windget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zxg.common.R;

/**
 * 加载中对话框：转圈加一行提示文字，show() 之后也可以 setMessage。
 */
public class MyProgressDialog extends Dialog {

	private TextView messageView;

	public MyProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_progress_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		messageView = (TextView) findViewById(R.id.my_progress_dialog_message);
	}

	/** 设置提示文字，为空时隐藏文字 */
	public void setMessage(String message) {
		messageView.setText(message);
		// Null or empty text hides the message view, and any other text shows it again.
		messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
