/*
 * Supplies a list-item view for each discount news category, showing its name and logo and
 * reporting taps to an optional OnClickListener. getView reuses convertView and keeps a
 * MyViewHolder in the view's default tag. It also stores the bound category under a separate keyed
 * tag, which the holder's click handler reads.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.DiscountsNewsClass;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

public class DiscountsNewsClassAdapter extends ArrayWapperAdapter<DiscountsNewsClass> {
    private OnClickListener listener;
    /**
     * Grayscale filter built from a zero-saturation matrix. The next field uses saturation 1,
     * which leaves colors unchanged.
     */
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;

    public interface OnClickListener {
        void onClick(DiscountsNewsClass v);
    }

    public DiscountsNewsClassAdapter(Context context, OnClickListener listener) {
        super(context);

        ColorMatrix cm = new ColorMatrix();

        cm.setSaturation(0);

        this.grayFilter = new ColorMatrixColorFilter(cm);

        ColorMatrix cm2 = new ColorMatrix();

        cm2.setSaturation(1);

        this.filter = new ColorMatrixColorFilter(cm2);

        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MyViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent. The holder is stored in the default tag so later calls
            // with this convertView reuse it.
            view = getInflater().inflate(R.layout.discounts_news_class_item, null);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MyViewHolder) view.getTag();
        }
        DiscountsNewsClass data = getItem(position);
        // Keyed by the layout id so it does not overwrite the holder in the default tag. Rebinding
        // it on every call keeps taps reporting the category now shown.
        view.setTag(R.layout.discounts_news_class_item, data);
        holder.title.setText("" + data.className);
        holder.icon.load("" + data.logo_url);
        return view;
    }

    public class MyViewHolder {
        AutoLoadImageView icon;
        TextView title;
        public  BGABadgeLinearLayout badgeLinearLayout;
        public MyViewHolder(View view) {
            icon = (AutoLoadImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            badgeLinearLayout = (BGABadgeLinearLayout)view.findViewById(R.id.badgeLinearLayout);

            // Attached once per view; it looks up the category at tap time, so it stays correct
            // after reuse.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both the tag and the listener are checked, so a missing value just ignores
                    // the tap.
                    DiscountsNewsClass data = (DiscountsNewsClass) v.getTag(R.layout.discounts_news_class_item);
                    if (data != null) {
                        if (listener != null) {
                            listener.onClick(data);
                        }
                    }
                }
            });
        }
    }

}
