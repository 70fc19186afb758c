/*
 * Fills a menu grid from GridMenu entries, each cell showing an icon, a title and a badge with the
 * entry's message count. The icon size in pixels and the text size in sp are fixed per adapter and
 * applied once, when each cell's MyViewHolder is created. getView rebinds a reused cell, shows or
 * hides the badge, and greys the icon with a zero-saturation filter when the entry is disabled.
 * The entry is stored on the cell under the layout-id key, and the cell's click handler reads it
 * from there to notify the listener.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.GridMenu;

import core.adapter.ArrayWapperAdapter;

public class GridMenuAdapter extends ArrayWapperAdapter<GridMenu> {

    private OnClickListener listener;
    /**
     * The defaults 15 and 14 are always replaced, because the only constructor assigns both from
     * its arguments.
     */
    private int imageSize = 15;
    private int textSize = 14;

    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;

    public GridMenuAdapter(Context context,int imageSize,int textSize, OnClickListener listener) {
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
        this.imageSize = imageSize;
        this.textSize = textSize;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder;
        View view = convertView;

        if (view == null) {
            view = getInflater().inflate(R.layout.grid_menu_item, null);
            viewHolder = new MyViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) view.getTag();
        }

        GridMenu item = getItem(position);
        // The holder takes the plain tag and the entry takes the keyed tag, so neither overwrites
        // the other. The keyed tag is set on every bind so a reused cell reports its new entry.
        view.setTag(R.layout.grid_menu_item,item);
        viewHolder.title.setText(item.getTitle());
        viewHolder.icon.setImageResource(item.getResId());
        // A count of 3 shows a "3" badge. Zero or a negative count hides it, which also clears a
        // badge left on a reused cell.
        if(getItem(position).getMessageCount()>0) {
            viewHolder.badgeLinearLayout.showTextBadge(""+item.getMessageCount());
        }else{
            viewHolder.badgeLinearLayout.hiddenBadge();
        }
        // Both branches set a filter, so a reused cell never keeps the previous entry's grey or
        // colour state; saturation 1 leaves colours unchanged.
        if(item.getEnable()){
            viewHolder.icon.setColorFilter(filter);
        }else{
            viewHolder.icon.setColorFilter(grayFilter);
        }
        return view;
    }

    public class MyViewHolder {

        public ImageView icon;

        TextView title;

        public BGABadgeLinearLayout badgeLinearLayout;

        public MyViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            ViewGroup.LayoutParams para = icon.getLayoutParams();
            // Layout params are in pixels, so imageSize is read as pixels and the icon becomes an
            // imageSize by imageSize square.
            para.height = imageSize;
            para.width = imageSize;
            icon.setLayoutParams(para);
            title = (TextView) view.findViewById(R.id.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
            badgeLinearLayout = (BGABadgeLinearLayout) view.findViewById(R.id.badgeLinearLayout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GridMenu item = (GridMenu)v.getTag(R.layout.grid_menu_item);
                    // A disabled entry still reaches the listener; the check only guards against a
                    // missing tag or listener.
                    if(item!=null && listener!=null) {
                        listener.onClick(item);
                    }

                }
            });
        }

    }

    public interface OnClickListener{
        void onClick(GridMenu item);
    }
}
