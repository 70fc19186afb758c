/*
 * A white, full-size LinearLayout that holds a single-choice list of SortItem rows. init has to be
 * called first. It inflates the layout, builds a TextAdapter over the items and sends each row
 * click to the OnSelectListener as that item's id and name. selectByTitle picks a row by name from
 * outside the view. onMeasure shrinks the view to the summed row heights, capped at the height the
 * parent allows. showText keeps the last chosen name for getShowText.
 */
package comm.mike.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zxg.common.R;

import comm.mike.expandtabview.adapter.TextAdapter;

import java.util.List;

public class SingleDroupMenu extends LinearLayout implements ViewBaseAction {

	private OnSelectListener mOnSelectListener;

	/**
	 * Name of the last chosen item. It keeps this default until a row is chosen through init's
	 * click handler or through selectByTitle.
	 */
	private String showText = "item1";

	private ListView mListView;
	private TextAdapter adapter;
	private Context context;

	private int displayWidth;
	private int displayHeight;

	public String getShowText() {
		return showText;
	}

	public interface OnSelectListener {
		void getValue( String ID, String showText);//显示子父的Text
	}

	public SingleDroupMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SingleDroupMenu(Context context) {
		this(context, null);
	}

	public SingleDroupMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param items
	 *            下拉列表的数据项
	 */
	public void init(final List<SortItem> items) {

		// Until init has run and set adapter, selectByTitle returns at once and onMeasure keeps
		// the plain LinearLayout measurement.
		DisplayMetrics dm;
		dm = context.getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true adds the layout as children of this view, which lets
		// findViewById below find the list.
		inflater.inflate(R.layout.expandtabview_single_droup_menu, this, true);

		// 设置自己的属性
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.WHITE);

		mListView = (ListView) findViewById(R.id.listView);

		adapter = new TextAdapter(context, items, 
				R.drawable.expandtabview_choose_item_right, 
				R.drawable.expandtabview_choose_eara_item_selector);
		mListView.setAdapter(adapter);

		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// showText changes only when a listener is set. With no listener, TextAdapter
				// still highlights the clicked row, but showText stays as it was.
				if (mOnSelectListener != null) {
					showText = items.get(position).getName();
					mOnSelectListener.getValue(items.get(position).getId(), items.get(position).getName());
				}
			}
		});
	}

	/**
	 * 根据显示值反向设置选中项
	 */
	public void selectByTitle(String title){
		// Returns quietly if init has not run or if the list is empty.
		if (adapter == null || 
				adapter.getmObjects().size() <= 0) {
			return;
		}
		
		for (SortItem sortItem : adapter.getmObjects()) {
			// Exact, case-sensitive match on the item name. The first match ends the loop, and
			// when no listener is set it ends it without selecting anything.
			if (sortItem.getName().equals(title)) {
				if (mOnSelectListener != null) {
					showText = sortItem.getName();
					adapter.setSelectedText(title);
					mOnSelectListener.getValue(sortItem.getId(), sortItem.getName());
				}
				return;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The size the parent offers becomes the upper bound for the height worked out below.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int maxHeight = height; 

		// 高度取所有条目高度之和，但不超过父布局给定的高度
		if (adapter != null && 
				adapter.getCount() > 0) {
			int totalHeight = 0 ;
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each row is built fresh, with no recycled view, and measured at this view's
				// width with no height limit, so its natural height is known.
				View itemView = adapter.getView(i, null, null);       
	            itemView.measure(MeasureSpec.makeMeasureSpec(      
	                    getMeasuredWidth()
	                    - itemView.getPaddingLeft(),      
	                    MeasureSpec.EXACTLY), MeasureSpec      
	                    .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));  
				// For every row, the divider and both sets of vertical padding are added. For
				// example, 3 rows of 48 px with a 1 px divider and no padding give 147 px. If the
				// parent allows 500 px the view is 147 px tall; if it allows 100 px the view is
				// 100 px tall.
				totalHeight += itemView.getMeasuredHeight()
						+ mListView.getDividerHeight()
						+ mListView.getPaddingTop() + mListView.getPaddingBottom()
						+ getPaddingTop() + getPaddingBottom();
			}
			
			int width = MeasureSpec.getSize(widthMeasureSpec);

			setMeasuredDimension(width,
					totalHeight <= maxHeight ? totalHeight : maxHeight);
		}
	}
	
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

	/**
	 * Builds a SortItem from an id and a name, for example to fill the list passed to init.
	 */
	public static SortItem getPo(String id,String name){
		SortItem item=new SortItem();
		item.setId(id);
		item.setName(name);
		return item;
	}
	
}
