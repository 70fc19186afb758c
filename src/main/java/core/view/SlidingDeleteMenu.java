/*
 * Horizontal scroll row that reveals a delete button when slid left. attatchView inflates the
 * shell layout and places the given content inside it. onMeasure stretches the content to the
 * row's width, so the button starts beyond the right edge. On release the row snaps open or closed
 * depending on how far it was dragged, and changes made by the user are reported to the callback.
 * toggle changes the state in code without reporting.
 */
package core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.zxg.common.R;

/**
 * 左滑显示删除按钮的行：内容放在 sliding_content 中，宽度等于本 View 的宽度，
 * 其右侧是删除按钮 sliding_del_Btn。松手时按滑过的距离打开或收起。
 */
public class SlidingDeleteMenu extends HorizontalScrollView {

	private boolean opened = false;
	private OnslideCallBack callBack;

	public SlidingDeleteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 用可左滑删除的外壳包住 content（content 不能已有父 View），返回外壳。
	 */
	public static View attatchView(Context context, View content, OnslideCallBack callBack) {
		// Inflating with a null root leaves the shell without layout params, so they are set
		// below.
		SlidingDeleteMenu menu = (SlidingDeleteMenu) LayoutInflater.from(context).inflate(R.layout.sliding_delete_menu, null);
		ViewGroup contentLay = (ViewGroup) menu.findViewById(R.id.sliding_content);
		contentLay.addView(content, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		menu.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		menu.callBack = callBack;
		return menu;
	}

	/** 打开或收起删除按钮 */
	public void toggle() {
		opened = !opened;
		// Scrolls to the button's current width, which is 0 until the button has been laid out.
		smoothScrollTo(opened ? getDeleteWidth() : 0, 0);
	}

	private int getDeleteWidth() {
		View del = findViewById(R.id.sliding_del_Btn);
		// Width of the delete button, or 0 when the layout has none.
		return del == null ? 0 : del.getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = findViewById(R.id.sliding_content);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (content != null && width > 0) {
			// Making the content as wide as the row keeps one full row visible, with the button
			// just past it.
			content.getLayoutParams().width = width;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int deleteWidth = getDeleteWidth();
			// The row snaps open past half the button's width; e.g. a 120px button opens when the
			// row is scrolled beyond 60px.
			boolean open = getScrollX() > deleteWidth / 2;
			smoothScrollTo(open ? deleteWidth : 0, 0);
			// The callback fires only when the state actually flips, and it receives the previous
			// state.
			if (open != opened) {
				boolean wasOpened = opened;
				opened = open;
				if (callBack != null) {
					callBack.CallBack(this, wasOpened);
				}
			}
			// UP and CANCEL are always consumed after the snap, whatever the scroll view returned.
			return true;
		}
		return handled;
	}

	/**
	 * 用户滑动使菜单打开或收起后回调；opened 为滑动前的状态（false 表示这次是被打开）。
	 */
	public interface OnslideCallBack {
		void CallBack(SlidingDeleteMenu menu, Boolean opened);
	}
}
