/*
 * Non-scrolling grid that places its visible children in rows of numColumns equal-width cells and
 * measures itself to the full height of all rows. Children come from addView directly or from one
 * adapter at a time. A ListAdapter refills the children by position and reuses existing ones as
 * convertView. A RecyclerView.Adapter rebuilds every holder on structural changes and rebinds in
 * place on range changes. Measure and layout walk the children in the same order, so a child's
 * column is its index among non-GONE children modulo numColumns.
 */
package core.windget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zxg.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 不滚动的网格：子 View 按 numColumns 列排开，高度为全部行的高度之和。
 * 子 View 可直接 addView，也可来自 ListAdapter 或 RecyclerView.Adapter（数据变化时重建）。
 * 属性：android:numColumns（默认 1）、android:horizontalSpacing、android:verticalSpacing。
 */
public class ExGridView extends ViewGroup {

	/**
	 * Columns per row, kept at 1 or more so the cell-width division and the modulo never divide by
	 * zero.
	 */
	private int numColumns;
	private int horizontalSpacing;
	private int verticalSpacing;

	private ListAdapter listAdapter;
	private DataSetObserver listObserver;
	private RecyclerView.Adapter recyclerAdapter;
	private RecyclerView.AdapterDataObserver recyclerObserver;
	/**
	 * Holders of the recycler adapter in position order, kept so range changes can rebind them
	 * without creating new views.
	 */
	private List<RecyclerView.ViewHolder> holders = new ArrayList<RecyclerView.ViewHolder>();

	public ExGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 1);
	}

	/**
	 * defColumns is used when android:numColumns is absent, so subclasses can pass their own
	 * default.
	 */
	protected ExGridView(Context context, AttributeSet attrs, int defColumns) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExGridView);
		numColumns = a.getInt(R.styleable.ExGridView_android_numColumns, defColumns);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.ExGridView_android_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.ExGridView_android_verticalSpacing, 0);
		a.recycle();
		if (numColumns < 1) {
			numColumns = 1;
		}
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters the old observer first, so the previous adapter stops refilling this view,
		// and removes all children.
		detachAdapters();
		listAdapter = adapter;
		if (adapter != null) {
			listObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					fillFromListAdapter();
				}

				@Override
				public void onInvalidated() {
					fillFromListAdapter();
				}
			};
			adapter.registerDataSetObserver(listObserver);
		}
		// Fills right away; with a null adapter the grid stays empty after detachAdapters.
		fillFromListAdapter();
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		detachAdapters();
		recyclerAdapter = adapter;
		if (adapter != null) {
			recyclerObserver = new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					fillFromRecyclerAdapter();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					// 只重新绑定变化的条目
					for (int i = positionStart; i < positionStart + itemCount && i < holders.size(); i++) {
						// Only positions that already have a holder are rebound; positions at or
						// past holders.size() are skipped.
						recyclerAdapter.bindViewHolder(holders.get(i), i);
					}
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					fillFromRecyclerAdapter();
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					fillFromRecyclerAdapter();
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					fillFromRecyclerAdapter();
				}
			};
			adapter.registerAdapterDataObserver(recyclerObserver);
		}
		fillFromRecyclerAdapter();
	}

	private void detachAdapters() {
		if (listAdapter != null && listObserver != null) {
			listAdapter.unregisterDataSetObserver(listObserver);
		}
		if (recyclerAdapter != null && recyclerObserver != null) {
			recyclerAdapter.unregisterAdapterDataObserver(recyclerObserver);
		}
		listAdapter = null;
		recyclerAdapter = null;
		holders.clear();
		// Removes both adapter views and views that were added directly.
		removeAllViews();
	}

	/** 按位置复用已有子 View 作为 convertView */
	private void fillFromListAdapter() {
		if (listAdapter == null) {
			return;
		}
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child already at this position, if any, is offered as the convertView.
			View old = i < getChildCount() ? getChildAt(i) : null;
			View view = listAdapter.getView(i, old, this);
			// A different view replaces the old one at position i; a returned old view stays in
			// place untouched.
			if (view != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(view, i);
			}
		}
		// Children past the new count are dropped; e.g. 5 children with a count of 3 loses the
		// views at 3 and 4.
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
	}

	private void fillFromRecyclerAdapter() {
		// Every structural change discards all holders and views, then creates one holder per item
		// for its view type.
		holders.clear();
		removeAllViews();
		if (recyclerAdapter == null) {
			return;
		}
		for (int i = 0; i < recyclerAdapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = recyclerAdapter.createViewHolder(this, recyclerAdapter.getItemViewType(i));
			recyclerAdapter.bindViewHolder(holder, i);
			holders.add(holder);
			addView(holder.itemView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Cells share the padded width minus the gaps between columns; e.g. width 330, no padding,
		// 3 columns and spacing 15 give (330 - 30) / 3 = 100.
		int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()
				- (numColumns - 1) * horizontalSpacing) / numColumns);
		int height = getPaddingTop() + getPaddingBottom();
		int rowHeight = 0;
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidthSpec = MeasureSpec.makeMeasureSpec(
					Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
			// The parent spec is UNSPECIFIED, so a child gets its exact lp.height or wraps its
			// content without a bound, and MATCH_PARENT is not limited either.
			int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					lp.topMargin + lp.bottomMargin, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			// Closing a row adds its tallest cell plus one vertical gap, and rowHeight restarts
			// for the next row.
			if (index % numColumns == numColumns - 1) {
				height += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			index++;
		}
		// A partly filled last row adds its height; a full last row instead removes the trailing
		// gap. e.g. 5 children in 2 columns of 50px with spacing 10: 60 + 60 + 50 = 170.
		if (index % numColumns != 0) {
			height += rowHeight;
		} else if (index > 0) {
			height -= verticalSpacing;
		}
		// Width is the spec size as given; the height is resolved against the parent's spec.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Same cell-width formula as onMeasure, applied to the width actually assigned.
		int cellWidth = Math.max(0, (r - l - getPaddingLeft() - getPaddingRight()
				- (numColumns - 1) * horizontalSpacing) / numColumns);
		int top = getPaddingTop();
		int rowHeight = 0;
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int column = index % numColumns;
			// A cell starts at its column offset plus the left margin and keeps the child's
			// measured size, so the right margin only narrows the child.
			int left = getPaddingLeft() + column * (cellWidth + horizontalSpacing) + lp.leftMargin;
			child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(),
					top + lp.topMargin + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			if (column == numColumns - 1) {
				// The next row starts below this row's tallest cell plus the vertical gap.
				top += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			index++;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Measure and layout cast to MarginLayoutParams, so any other params are converted through
		// generateLayoutParams.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the cell width and wrap their height.
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}
}
