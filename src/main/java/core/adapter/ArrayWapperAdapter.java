/*
 * ListView adapter over a caller-owned list. The list given to the constructor is kept by
 * reference, and addAll, insert and clear change it and then refresh the view. Changes made
 * directly through getmObjects need a manual notifyDataSetChanged.
 */
package core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a live list; every change to the list refreshes the view.
 * Subclasses implement getView.
 */
public abstract class ArrayWapperAdapter<T> extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<T> mObjects;

	public ArrayWapperAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public ArrayWapperAdapter(Context context, List<T> objects) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null list is replaced by a new empty one, so getCount never sees null.
		this.mObjects = objects != null ? objects : new ArrayList<T>();
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public Context getContext() {
		return context;
	}

	/** 当前数据列表（直接引用，非拷贝） */
	public List<T> getmObjects() {
		return mObjects;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when rows are inserted before it.
		return position;
	}

	public void addAll(List<T> items) {
		// A null argument adds nothing but still triggers a refresh.
		if (items != null) {
			mObjects.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void insert(T item, int index) {
		// index must be between 0 and size, otherwise List.add throws IndexOutOfBoundsException.
		mObjects.add(index, item);
		notifyDataSetChanged();
	}

	public void clear() {
		mObjects.clear();
		notifyDataSetChanged();
	}
}
