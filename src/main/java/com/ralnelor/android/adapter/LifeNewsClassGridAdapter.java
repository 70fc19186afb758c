/*
 * Feeds an AdapterView grid of news categories, reusing convertView when one is passed in. Each
 * view carries two tags at once. The holder is kept in the plain tag, and the bound item is kept
 * under the key R.layout.index_menu_item, so the click handler can find the item without
 * disturbing the holder.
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
import com.ralnelor.android.entity.EXPLifeNewsClass;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

public class LifeNewsClassGridAdapter extends ArrayWapperAdapter<EXPLifeNewsClass> {
    private OnClickListener listener;
    /**
     * A zero-saturation color matrix, which makes this a grayscale filter.
     */
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;

    public LifeNewsClassGridAdapter(Context context, OnClickListener listener) {
        super(context);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);
        ColorMatrix cm2 = new ColorMatrix();
        cm2.setSaturation(1);
        filter = new ColorMatrixColorFilter(cm2);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        View v = convertView;
        if (convertView == null) {
            // Inflated with no parent, so layout params come from the AdapterView rather than from
            // the layout's root attributes.
            v = getInflater().inflate(R.layout.index_menu_item, null);
            myViewHolder = new MyViewHolder(v);
            v.setTag(myViewHolder);
        } else {
            // A reused view always comes from this method, so its plain tag is the holder set when
            // it was first inflated.
            myViewHolder = (MyViewHolder) v.getTag();
        }

        EXPLifeNewsClass data = getItem(position);
        // Keyed tag, so it does not overwrite the holder in the plain tag; the click listener
        // reads the same key.
        v.setTag(R.layout.index_menu_item, data);

        myViewHolder.title.setText("" + data.className);
        myViewHolder.icon.load("" + data.logo_url);
        return v;
    }

    public class MyViewHolder {
        AutoLoadImageView icon;
        TextView title;
        /**
         * Looked up with the other views but not set during binding.
         */
        public BGABadgeLinearLayout badgeLinearLayout;

        public MyViewHolder(View view) {
            icon = (AutoLoadImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            badgeLinearLayout = (BGABadgeLinearLayout) view.findViewById(R.id.badgeLinearLayout);
            // The listener is attached once per created view and reads the item at click time, so
            // it stays correct when the view is reused.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLifeNewsClass data = (EXPLifeNewsClass) v.getTag(R.layout.index_menu_item);
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }

    public interface OnClickListener {
        void onClick(EXPLifeNewsClass data);
    }
}
