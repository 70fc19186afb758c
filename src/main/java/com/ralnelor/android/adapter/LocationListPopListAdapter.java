/*
 * Supplies rows for a list of addresses, one row per LocationListPop showing its address, its
 * detail address and a selection mark. getView reuses convertView together with the holder stored
 * in its tag. update clears the selection on the other addresses and redraws the list.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPLearningNewsCommentList;
import com.ralnelor.android.entity.LocationListPop;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

import java.util.List;

public class LocationListPopListAdapter extends ArrayWapperAdapter<LocationListPop> {
    private OnCommentListener listener;
    public LocationListPopListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so inflation and view injection
        // only run for new rows.
        MyViewHolder holder = null;
        if (convertView == null) {

            convertView = this.getInflater().inflate(R.layout.location_pop_list_item, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        holder.title.setText(getItem(position).address);
        holder.detailAddress.setText(getItem(position).detailAddress);
        // Both branches are set because a reused row may still show the mark from an earlier item.
        if (getItem(position).selected) {
            holder.select_img.setVisibility(View.VISIBLE);
        }else
        {
            holder.select_img.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only as a container for the injected views; it is kept in
     * the row's tag.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.detailAddress)
        TextView detailAddress;
        @ViewInject(R.id.select_img)
        View select_img;


        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

        }
    }
    public interface OnCommentListener {
        void onComment(EXPLearningNewsCommentList exp);
    }

    /**
     * indexOf relies on LocationListPop.equals. If the item is in the list, every entry with a
     * different address is deselected, while entries with the same address keep their flag. The
     * list is redrawn even when the item is not found.
     */
    public void update(LocationListPop locationListPop) {
        int index = this.getmObjects().indexOf(locationListPop);
        List<LocationListPop> datas = this.getmObjects();
        if (index >= 0) {
            for (LocationListPop entry : datas) {
                if (!entry.address.equals(locationListPop.address)) {
                    entry.selected = false;
                }
            }
        }

        this.notifyDataSetChanged();
    }
}
