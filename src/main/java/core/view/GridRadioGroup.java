/*
 * Grid of radio buttons laid out by ExGridView, four columns unless the XML sets otherwise, where
 * checking one button unchecks the rest. addView gives each RadioButton child the shared listener.
 * When one button becomes checked, the listener clears every other RadioButton child.
 */
package core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import core.windget.ExGridView;

/**
 * 网格排列的单选组：RadioButton 按 android:numColumns 列（默认 4）排开，
 * 选中一个时取消其余的选中状态。
 */
public class GridRadioGroup extends ExGridView {

	private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Unchecking also fires this listener; returning here stops the clearing from
			// cascading.
			if (!isChecked) {
				return;
			}
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != button && child instanceof RadioButton) {
					((RadioButton) child).setChecked(false);
				}
			}
		}
	};

	public GridRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs, 4);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// This replaces any listener already set on the button.
		if (child instanceof RadioButton) {
			((RadioButton) child).setOnCheckedChangeListener(checkedListener);
		}
		super.addView(child, index, params);
	}
}
