/*
 * Binds order items to list rows showing name, spec, price, selected count and image, with plus
 * and minus buttons that change an item's count in place. Each inflated row creates one view
 * holder and keeps it in the row's tag. Every bind re-tags the two buttons with the current item,
 * so the click handlers set up once in the holder act on whichever item the row shows now. After a
 * count change the adapter redraws, and it calls refreshData if a listener was given, so the owner
 * sees the same mutated item objects.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPGoodsOrderItem;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

public class MakeGoodsOrderChildListAdapter extends ArrayWapperAdapter<EXPGoodsOrderItem> {

    /**
     * Notified after each count change; may be null, in which case changes only redraw the list.
     */
    private final OnCallBackListener listener;

    public MakeGoodsOrderChildListAdapter(Context ctx, OnCallBackListener listener) {
        super(ctx);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder myViewHolder;

        if (convertView == null) {
            // With a null root, the layout's root layout parameters are ignored, and the row is
            // not attached here.
            convertView = getInflater().inflate(R.layout.make_goods_order_child_list_items, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        EXPGoodsOrderItem data = getItem(position);

        // Buttons are re-tagged on every bind because recycled rows keep their holder and click
        // listeners, and the tag is what tells a listener which item to change.
        myViewHolder.ivGoodsAdd.setTag(data);
        myViewHolder.ivGoodsMinus.setTag(data);

        // Concatenating with an empty string turns a null field into the text "null" instead of
        // throwing.
        myViewHolder.name.setText("" + data.goods_name);
        myViewHolder.spec_info.setText("" + data.spec_info);
        myViewHolder.price.setText(String.format(" %s", "" + data.price));
        myViewHolder.tvGoodsSelectNum.setText("" + data.count);

        myViewHolder.pic.load("" + data.goodsImage);

        // Minus is hidden at zero or below; at count 1 it stays visible, but its handler ignores
        // the press.
        if (data.count <= 0) {
            myViewHolder.ivGoodsMinus.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.ivGoodsMinus.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public interface OnCallBackListener {
        void refreshData();
    }

    /**
     * An inner, non-static class, so its click handlers can call the adapter's
     * notifyDataSetChanged and reach listener.
     */
    public class MyViewHolder {
        @ViewInject(R.id.line)
        View line;

        @ViewInject(R.id.pic)
        AutoLoadImageView pic;

        @ViewInject(R.id.ivGoodsAdd)
        ImageView ivGoodsAdd;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.spec_info)
        TextView spec_info;

        @ViewInject(R.id.price)
        TextView price;

        @ViewInject(R.id.tvGoodsSelectNum)
        TextView tvGoodsSelectNum;

        @ViewInject(R.id.ivGoodsMinus)
        ImageView ivGoodsMinus;

        public MyViewHolder(View itemView) {
            // Injection must run before the listeners are attached, since the fields stay null
            // until then.
            x.view().inject(this, itemView);
            ivGoodsAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPGoodsOrderItem data = (EXPGoodsOrderItem) v.getTag();
                    // Mutates the shared item object directly, with no upper bound on the count.
                    data.count += 1;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.refreshData();
                    }
                }
            });

            ivGoodsMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPGoodsOrderItem data = (EXPGoodsOrderItem) v.getTag();
                    // Decrements only from 2 or more: 3 becomes 2, while 1 stays 1 and no redraw
                    // or refresh happens.
                    if (data.count > 1) {
                        data.count -= 1;
                        notifyDataSetChanged();

                        if (listener != null) {
                            listener.refreshData();
                        }
                    }
                }
            });

        }
    }

}
