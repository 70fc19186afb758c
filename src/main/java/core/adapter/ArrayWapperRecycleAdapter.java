/*
 * RecyclerView adapter over a caller-owned list kept by reference. Every mutator changes that list
 * and then refreshes the whole view, and a per-item refresh finds the item by equals.
 */
package core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView.Adapter over a live list; every mutator notifies the view. List changes use
 * notifyDataSetChanged because subclasses may add a header row to getItemCount.
 * Subclasses implement onCreateViewHolder and onBindViewHolder.
 */
public abstract class ArrayWapperRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<T> mObjects;

	public ArrayWapperRecycleAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public ArrayWapperRecycleAdapter(Context context, List<T> objects) {
		this.context = context;
		this.mObjects = objects != null ? objects : new ArrayList<T>();
	}

	public Context getContext() {
		return context;
	}

	/** 当前数据列表（直接引用，非拷贝） */
	public List<T> getmObjects() {
		return mObjects;
	}

	@Override
	public int getItemCount() {
		return mObjects.size();
	}

	public T getItem(int position) {
		return mObjects.get(position);
	}

	public void addAll(List<T> items) {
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

	public void remove(T item) {
		// Only the first element equal to item is removed, and the view refreshes only if one was
		// found.
		if (mObjects.remove(item)) {
			notifyDataSetChanged();
		}
	}

	public void remove(List<T> items) {
		// removeAll drops every element equal to any entry of items, duplicates included; a null
		// or empty argument changes nothing and skips the refresh.
		if (items != null && mObjects.removeAll(items)) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mObjects.clear();
		notifyDataSetChanged();
	}

	/** 刷新某一条数据所在的位置，不在列表中时不做处理 */
	public void notifyItemChanged(T item) {
		// indexOf uses equals and takes the first match; that list index is passed as the adapter
		// position unchanged.
		int index = mObjects.indexOf(item);
		if (index >= 0) {
			notifyItemChanged(index);
		}
	}
}
