/*
 * Shows hot-search keywords in a RecyclerView and reports the tapped record to a callback. Each
 * holder sets its click handler once. onBindViewHolder tags the row with the record at that
 * position, and the handler reads it back, so a recycled row reports the record it currently
 * shows.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.table.SearchRecord;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

/**
 * 热门搜索
 */
public class NewsHotSearchListAdapter extends ArrayWapperRecycleAdapter<SearchRecord> {

    /**
     * May be null; taps are then ignored.
     */
    private OnClickListener listener;

    public NewsHotSearchListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;

        SearchRecord data = getItem(position);

        myViewHolder.itemView.setTag(data);
        myViewHolder.keyword.setText(data.getName());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated against the parent without attaching, leaving the RecyclerView to add it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_hot_search_list_item, viewGroup, false);

        return new MyViewHolder(view);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.keyword)
        TextView keyword;


        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the SearchRecord set during bind; a row tapped before its first
                    // bind would pass null.
                    SearchRecord data = (SearchRecord) v.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });

        }
    }

    /**
     * Receives the record whose keyword row was tapped.
     */
    public interface OnClickListener {
        public void onClick(SearchRecord data);
    }

}
