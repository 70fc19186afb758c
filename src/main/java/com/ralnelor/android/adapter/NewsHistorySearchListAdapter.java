/*
 * Shows search-history keywords in a list adapter, using a RecyclerView.ViewHolder subclass only
 * as a holder for the injected view and the row click handler. getView stores that holder in the
 * row under a keyed tag and tags the row itself with the current record. The click handler reads
 * that record back to report which keyword was chosen.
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

import core.adapter.ArrayWapperAdapter;

/**
 * 搜索历史
 */
public class NewsHistorySearchListAdapter extends ArrayWapperAdapter<SearchRecord> {

    /**
     * May be null; taps are then ignored.
     */
    private OnClickListener listener;

    public NewsHistorySearchListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder myViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_search_history_list_item, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            // The tag is keyed with the layout id, leaving the plain tag free for the record set
            // below; an unkeyed holder tag would be overwritten by the record.
            convertView.setTag(R.layout.news_search_history_list_item, myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag(R.layout.news_search_history_list_item);
        }

        SearchRecord data = getItem(position);

        // itemView is convertView, so this plain tag is the one the click handler reads.
        myViewHolder.itemView.setTag(data);

        myViewHolder.keyword.setText(data.getName());

        return convertView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.keyword)
        TextView keyword;

        /**
         * The click handler is set once per inflated row and stays with the row when it is reused.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchRecord data = (SearchRecord) v.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });

        }
    }

    public interface OnClickListener {
        public void onClick(SearchRecord data);
    }

}
