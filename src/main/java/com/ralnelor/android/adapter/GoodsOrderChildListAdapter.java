/*
 * Lists the goods inside one order, one row per EXPGoodsOrderItem, showing image, name, spec,
 * price and quantity. GoodsOrderListAdapter builds one of these for each order it binds and sets
 * it on that order's grid. getView reuses recycled rows through a MyViewHolder kept as the row's
 * tag, and hides the divider line on the last row only.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPGoodsOrderItem;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

public class GoodsOrderChildListAdapter extends ArrayWapperAdapter<EXPGoodsOrderItem> {
    public GoodsOrderChildListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
//Step1: Display list item layout in ListView
        MyViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            view = getInflater().inflate(R.layout.goods_order_child_list_items, null);
            viewHolder = new MyViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) view.getTag();
        }

//Step2: Fill the row with the item at the given position
        viewHolder.name.setText(getItem(position).goods_name);
        viewHolder.spec_info.setText(getItem(position).spec_info);
        // The format puts one space before the price's string form, so the price text always
        // begins with a space.
        viewHolder.price.setText(String.format(" %s", getItem(position).price + ""));

        // A count of 3 is shown as "x3".
        viewHolder.count_tv.setText("x" + getItem(position).count);
        viewHolder.pic.load("" + getItem(position).goodsImage);

        // With three items, positions 0 and 1 show the line and position 2 hides it. The else
        // branch is needed because a recycled view may arrive with its line already GONE.
        if (position == getCount() - 1) {//如果是最后一项，则不显示line
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);

        }

        return view;
    }

    public class MyViewHolder {

        @ViewInject(R.id.pic)
        AutoLoadImageView pic;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.spec_info)
        TextView spec_info;

        @ViewInject(R.id.price)
        TextView price;

        @ViewInject(R.id.count_tv)
        TextView count_tv;

        @ViewInject(R.id.line)
        View line;

        public MyViewHolder(View view) {
            x.view().inject(this, view);
        }

    }

}
