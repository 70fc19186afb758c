package core.windget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zxg.common.R;

public class MyListview extends ListView {

	private String tag = "MyGridview";
	private float mMaxHeight = Float.MAX_VALUE;

	public MyListview(Context context) {
		super(context);
	}

	public MyListview(Context context, AttributeSet attr) {
		super(context, attr);
		TypedArray mTypedArray = context.obtainStyledAttributes(attr,R.styleable.MyListView);
		mMaxHeight = mTypedArray.getDimension(R.styleable.MyListView_My_maxHeight, mMaxHeight);
	}

	/**
	 * Reports the summed height of all items so the list can sit inside a scrolling parent.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		ListAdapter listAdapter = getAdapter();
		if(listAdapter == null){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			int heightSize=0;
			final int len = listAdapter.getCount();
			for (int i = 0; i < len; i++){
				View listItem = listAdapter.getView(i, null, this);
				// Passing 0, 0 measures each item UNSPECIFIED at its natural size.
				listItem.measure(0, 0);
				heightSize = heightSize + listItem.getMeasuredHeight();
			}
			// The dividers between the items and the list's padding belong to its height too.
			heightSize += getDividerHeight() * Math.max(len - 1, 0) + getListPaddingTop() + getListPaddingBottom();
			 // The total is capped at My_maxHeight, which is read in pixels from the layout
			 // attribute; without it there is no cap.
			 if (heightSize<=mMaxHeight){
				
			}else {
				heightSize=(int)mMaxHeight;
			}
			setMeasuredDimension(getMeasuredWidth(),heightSize);
		}
	
	}
}
