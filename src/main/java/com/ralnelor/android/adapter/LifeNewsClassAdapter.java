/*
 * Lists news categories in a RecyclerView, one row per item with an icon and title. Each bound row
 * stores its item as the view tag so the shared click handler can report that item to the
 * listener. Two color filters are prepared in the constructor.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPLifeNewsClass;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadImageView;

public class LifeNewsClassAdapter extends ArrayWapperRecycleAdapter<EXPLifeNewsClass> {

    private OnClickListener listener;
    /**
     * Built from a zero-saturation matrix, this filter renders an image in grayscale.
     */
    private ColorMatrixColorFilter grayFilter;
    /**
     * Built from a saturation of 1, this filter leaves colors as they are.
     */
    private ColorMatrixColorFilter filter;

    public LifeNewsClassAdapter(Context context, OnClickListener listener) {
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.newsclass_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        // Binding is one-to-one with the base list; there is no header offset here.
        myViewHolder.setData(getItem(position));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.icon)
        AutoLoadImageView icon;
        @ViewInject(R.id.title)
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the icon and title fields from the inflated row; they are null until this
            // runs.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLifeNewsClass data = (EXPLifeNewsClass) v.getTag();
                    // A row clicked before it has been bound has no tag, so the null check keeps
                    // the listener from getting a null item.
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }

        public void setData(EXPLifeNewsClass data) {
            // The tag is replaced on each bind, so a recycled row reports its current item when
            // clicked.
            itemView.setTag(data);
            title.setText("" + data.className);
            icon.load("" + data.logo_url);
        }
    }

    public interface OnClickListener {
        void onClick(EXPLifeNewsClass data);
    }
}
