/*
 * Shows a centred dialog with a version name and a message, and reports which of its two buttons
 * was pressed through the nested listener. The constructor only stores the three values. onCreate
 * inflates the layout and binds them, so nothing appears until the dialog is created. Either
 * button calls the listener, if there is one, and then dismisses. Touching outside the dialog does
 * not close it.
 */
package com.ralnelor.android.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralnelor.android.R;

public class UpdateDialog extends Dialog {
	private String version_name;
	private String msg;
	private OnClickListener listener;
	public UpdateDialog(Context context, String version_name,String msg,OnClickListener listener) {
		super(context);
        this.version_name = version_name;
        this.msg = msg;
        this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.bottom_menu_animation);
		this.setContentView(R.layout.dialog_updateversion);
		this.setCanceledOnTouchOutside(false);
		
		// These lookups must come after setContentView, because before the layout is set the
		// dialog has no views to find.
		TextView tvmsg = (TextView) this.findViewById(R.id.updataversion_msg);
		TextView tvcode = (TextView) this.findViewById(R.id.updataversioncode);
		tvcode.setText(version_name);
		tvmsg.setText(msg);
		// The dialog_next button is the cancel path: it calls onCancle rather than onUpdate, and
		// it dismisses even when listener is null.
		this.findViewById(R.id.dialog_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancle();
				}
				dismiss();
			}
		});
		this.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onUpdate();
				}
				dismiss();
			}
		});
	}
	
	/**
	 * Both callbacks run before dismiss(), so a listener still sees the dialog as showing.
	 */
	public interface OnClickListener {
		void onUpdate();
		void onCancle();
	}
}
