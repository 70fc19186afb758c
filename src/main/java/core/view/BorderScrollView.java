/*
 * ScrollView that reports every vertical scroll offset to one listener and also signals when the
 * top or bottom edge is reached. The checks run on each onScrollChanged, so onTop or onBottom
 * fires again on every scroll event while at an edge, not just once.
 */
package core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView：每次滚动回调 onScroll，滚到顶部、底部时分别回调 onTop、onBottom。
 */
public class BorderScrollView extends ScrollView {

	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onBorderListener == null) {
			return;
		}
		onBorderListener.onScroll(t);
		if (t <= 0) {
			onBorderListener.onTop();
		}
		View child = getChildAt(0);
		// The bottom is reached when the offset plus the visible height covers the first child's
		// height; e.g. 700 + 300 >= 1000. When the child fits, both onTop and onBottom fire.
		if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
			onBorderListener.onBottom();
		}
	}

	public interface OnBorderListener {
		void onTop();

		void onBottom();

		void onScroll(int scrollY);
	}
}
