/*
 * A list adapter that shows SortItem names as clickable rows and keeps one selection, stored by
 * name in selectedText. getView draws the selected row with the shared selected drawable and every
 * other row with a freshly loaded normal drawable. Each row's TextView carries its position as its
 * tag. The shared click listener reads that tag to find the item, stores the item's name as
 * selected and passes the position on to the OnItemClickListener. Because selection is by name,
 * items with equal names are all drawn as selected.
 */
package comm.mike.expandtabview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zxg.common.R;

import comm.mike.expandtabview.SortItem;

import core.adapter.ArrayWapperAdapter;

import java.util.List;

public class TextAdapter extends ArrayWapperAdapter<SortItem>{

	private View.OnClickListener onClickListener;
	private OnItemClickListener mOnItemClickListener;

	private Context mContext;
	private Drawable selectedDrawble;
	/**
	 * Starts empty, so no row matches until a name is set.
	 */
	private String selectedText = "";
	private int normalDrawbleId;
	
	public TextAdapter(Context _context, List<SortItem> _list, int selectedDrawbleId, int normalDrawbleId) {
		super(_context, _list);
		
		mContext = _context;
		// The selected drawable is loaded once and shared by every selected row, while the normal
		// one is loaded again for each row in getView.
		selectedDrawble = mContext.getResources().getDrawable(selectedDrawbleId);
		this.normalDrawbleId = normalDrawbleId;
		
		init();
	}

	private void init() {
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the row position set in getView. The text is that row's item name, not
				// the shown text, which for names containing "不限" is just "不限".
				Integer selectedPos = (Integer) v.getTag();
				String text = getmObjects().get(selectedPos).getName();
				
				setSelectedText(text);
				
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}
			}
		};
	}

	/**
	 * 设置选中的某一项。<br/><br/>
	 * 同时通知数据“发生变化”，会调用getView方法
	 * @param text
	 */
	public void setSelectedText(String text) {
		if (getmObjects() == null) {
			return;
		}
		
		// selectedText changes only when text equals some item's name, so an unknown name keeps
		// the old selection. notifyDataSetChanged runs once per item in the list, and not at all
		// for an empty list.
		for (SortItem sortItem : getmObjects()) {
			if (sortItem.getName().equals(text)) {
				selectedText = text;
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置选中的某一项。
	 * @param text
	 */
	public void setSelectedTextNoNotify(String text) {
		if (getmObjects() == null) {
			return;
		}
		
		for (SortItem sortItem : getmObjects()) {
			if (sortItem.getName().equals(text)) {
				selectedText = text;
			}
			
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the index of the first item whose name equals selectedText, or -1 when there is no
	 * list or no match. For example, items A, B and C with B selected give 1.
	 */
	public int getSelectedPosition() {
		if (getmObjects() == null) {
			return  -1;
		}
		
		int position = 0;
		for (SortItem sortItem : getmObjects()) {
			if (sortItem.getName().equals(selectedText)) {
				return position;
			}
			
			position++;
		}
		
		return -1;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final MyViewHolder myViewHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					R.layout.expandtabview_choose_item,
					parent, false);

			myViewHolder = new MyViewHolder(convertView);
			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder) convertView.getTag();
		}

		// The click listener reads this position tag back to find the item.
		myViewHolder.title.setTag(position);

		String name = "";
		if (getmObjects() != null && position < getmObjects().size()) {
			name = getmObjects().get(position).getName();
		}
		
		// Only the shown text is shortened. The selection check below compares selectedText with
		// the full item name.
		if (name.contains("不限")) {
			myViewHolder.title.setText("不限");
		} else {
			myViewHolder.title.setText(name);
		}

		if (selectedText != null
				&& selectedText.equals(name)) {
			myViewHolder.title
			.setBackgroundDrawable(selectedDrawble);
		} else {
			//！！！该方法在推荐版本中被弃用了
			myViewHolder.title
				.setBackgroundDrawable(mContext.getResources().getDrawable(normalDrawbleId));
		}

		 // Setting a background can replace the view's padding with the drawable's own padding, so
		 // the fixed 20 px left inset is applied again after it.
		 myViewHolder.title.setPadding(20, 0, 0, 0);
		
		myViewHolder.title.setOnClickListener(onClickListener);

		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}

	public class MyViewHolder {
		TextView title;

		public MyViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.title);
		}
	}
}
