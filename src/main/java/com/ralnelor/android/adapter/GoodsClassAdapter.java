/*
 * Shows goods classes in a RecyclerView, one row per EXPGoodsClassList with its class name and an
 * icon loaded from its iconUrl. onCreateViewHolder inflates a row and wraps it in a MyViewHolder,
 * which injects its views and attaches one click handler. onBindViewHolder passes the item at the
 * position to setData. setData stores the item as the row's tag, and the click handler reads that
 * tag back, so a click reports the item last bound to the recycled row.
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
import com.ralnelor.android.entity.EXPGoodsClassList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadImageView;

public class GoodsClassAdapter extends ArrayWapperRecycleAdapter<EXPGoodsClassList> {
    private OnClickListener listener;
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;
    public GoodsClassAdapter(Context context, OnClickListener listener) {
        super(context);
        //创建一个颜色矩阵对象
        ColorMatrix matrix = new ColorMatrix();
        //设置饱和度为0，也就是灰化
        matrix.setSaturation(0);
        //设置颜色矩阵的颜色过滤器
        grayFilter = new ColorMatrixColorFilter(matrix);

        //恢复原图的颜色矩阵对象
        ColorMatrix matrix1 = new ColorMatrix();
        //设置饱和度为1，也就是原色
        matrix1.setSaturation(1);
        //设置颜色矩阵的颜色过滤器
        filter = new ColorMatrixColorFilter(matrix1);

        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false so the row gets layout params from the
        // RecyclerView, which then adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goods_class_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        EXPGoodsClassList item = getItem(i);
        holder.setData(item);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.icon)
        AutoLoadImageView icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null until setData has run for this row; the null check skips the
                    // callback in that case, and also when the adapter was built with no listener.
                    EXPGoodsClassList item = (EXPGoodsClassList)v.getTag();
                    if(item!=null && listener!=null) {
                        listener.onClick(item);
                    }
                }
            });
        }

        public void setData(EXPGoodsClassList item) {
            itemView.setTag(item);
            // Prefixing the empty string turns a null class_name into the text "null" rather than
            // passing null to setText; iconUrl below is handled the same way.
            this.title.setText(""+item.class_name);
            icon.load(""+item.iconUrl);

        }

    }
    public interface OnClickListener {
        void onClick(EXPGoodsClassList item);
    }
}
