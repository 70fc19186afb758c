/*
 * Fills an AdapterView grid or list with goods, showing each EXPGoodsList's name, tag, rounded
 * image, current price and struck-through original price. getView reuses a recycled row when one
 * is given, reads its MyViewHolder back from a tag keyed by the layout id, and passes the item to
 * setData. setData puts the item itself in the row's plain tag slot. The row's click handler reads
 * that slot to report the clicked goods to the listener.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPGoodsList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

public class GoodsGridListAdapter extends ArrayWapperAdapter<EXPGoodsList> {
    private OnClickListener listener;

    public GoodsGridListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder viewHolder;
        if(view==null) {
            view = getInflater().inflate(R.layout.goods_grid_list_item, null);
            viewHolder = new MyViewHolder(view);
            // The holder goes under the layout-id key because setData uses the plain tag slot for
            // the bound item, so the two tags live on one view without overwriting each other.
            view.setTag(R.layout.goods_grid_list_item,viewHolder);
        }else{
            viewHolder = (MyViewHolder)view.getTag(R.layout.goods_grid_list_item);
        }
        EXPGoodsList item = getItem(position);
        viewHolder.setData(item);
        return view;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.tv_tag)
        TextView tv_tag;
        @ViewInject(R.id.icon)
        AutoLoadImageView icon;
        @ViewInject(R.id.goods_price)
        TextView goods_price;
        @ViewInject(R.id.original_price)
        TextView original_price;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is passed on exactly as read, so the listener receives whatever
                    // setData last stored on this row.
                    EXPGoodsList item = (EXPGoodsList)v.getTag();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
        }

        public void setData(EXPGoodsList item) {
            itemView.setTag(item);
            this.name.setText("" + item.goods_name);
            this.tv_tag.setText(""+item.goods_tag);
            // Each value is prefixed with the empty string, so a null field shows as "null" rather
            // than reaching setText or the loader as null.
            this.icon.loadRoundedCorners(""+item.mainphoto,12);
            this.goods_price.setText(""+item.goods_price);
            this.original_price.setText("" + item.original_price);
            // The strike-through bit is OR-ed into the existing flags, so other paint flags stay
            // set, and repeating it on a reused row leaves the flags unchanged.
            this.original_price.setPaintFlags(original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    public interface OnClickListener{
        void onClick(EXPGoodsList item);
    }
}
