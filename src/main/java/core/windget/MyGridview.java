/*
 * A GridView that measures its height as the sum of its row heights, so that every row of the
 * adapter fits without scrolling. After the normal measure, each item is built through the adapter
 * and measured at the column width, and the tallest item in each row sets that row's height.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import core.util.MyLogger;

public class MyGridview extends GridView {
	
	private String tag = "MyGridview";

	public MyGridview(Context context) {
		super(context);
	}

	public MyGridview(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int pw = MeasureSpec.getSize(widthMeasureSpec);
		// With no adapter or no items, the measurement from super stays in place.
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			int height = 0;
			int columns = getNumColumns();
			int childs = getAdapter().getCount();
			// Rounds up so a partial last row still counts, e.g. 7 items in 3 columns gives 3
			// rows.
			int rowCounts = (int) Math.ceil((getAdapter().getCount() +0.0)/ columns);
			for (int i = 0; i < rowCounts; i++) {
				int rowHeight = 0;
				for (int j = 0; j < columns; j++) {
					// Stops inside the last row once the items run out, e.g. at index 7 of 7.
					if ((i * columns + j) > childs - 1) {
						break;
					}
					// Builds a fresh item view with no recycled view and no parent, only to
					// measure it.
					View childView = getAdapter().getView(i * columns + j,
							null, null);
					MyLogger.d("childView",""+(i * columns + j));
					// Each column gets an equal share of the width, e.g. 900 px across 3 columns
					// gives 300 px.
					int widthSpec = MeasureSpec.makeMeasureSpec(
							(int) Math.floor(pw / columns),
							MeasureSpec.EXACTLY);
					ViewGroup.LayoutParams lp = childView.getLayoutParams();
					if (lp == null) {
						lp = new AbsListView.LayoutParams(
								GridView.LayoutParams.WRAP_CONTENT,
								GridView.LayoutParams.WRAP_CONTENT);
					} 
					// UNSPECIFIED lets each item report its full natural height.
					int heightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);

						childView.measure(widthSpec, heightSpec);
						if (childView.getMeasuredHeight() > rowHeight) {
							rowHeight = childView.getMeasuredHeight();
						}
						MyLogger.d("childView.getMeasuredHeight()",""+childView.getMeasuredHeight());
				}
				height += rowHeight;
			}

			// Keeps the spec width and replaces the height with the summed row heights.
			this.setMeasuredDimension(pw, height);
		}
	}
}
