/*
 * Fills a menu list from GridMenu entries, each row showing an icon, a title in a chosen text
 * colour, and a text badge with the message count. One constructor keeps the default black text
 * and the other takes a colour; both build the same pair of colour filters. getView looks up the
 * views once per new row and keeps them in a ViewHolder stored as the row's tag. Every call then
 * rewrites title, colour, icon, badge and filter, so a reused row shows only the current entry.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.GridMenu;

import core.adapter.ArrayWapperAdapter;

public class GridMenuListAdapter extends ArrayWapperAdapter<GridMenu> {
    /**
     * BLACK stays in effect only when the one-argument constructor is used.
     */
    private int textColor = Color.BLACK;
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;
    public GridMenuListAdapter(Context context) {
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
    }
    public GridMenuListAdapter(Context context,int textColor) {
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
        this.textColor = textColor;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = getInflater().inflate(R.layout.grid_menu_list_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            // The view with id badgeLinearLayout is cast to TextView, so the layout must declare a
            // TextView or subclass there, or the cast throws ClassCastException.
            holder.badgeLinearLayout = (TextView) view.findViewById(R.id.badgeLinearLayout);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(getItem(position).getTitle());
        holder.title.setTextColor(textColor);
        holder.icon.setImageResource(getItem(position).getResId());
        // A count of 5 shows "5". Zero or below makes the badge INVISIBLE rather than GONE, so it
        // still takes its space and the title keeps its position.
        if(getItem(position).getMessageCount()>0) {
            holder.badgeLinearLayout.setText("" + getItem(position).getMessageCount());
            holder.badgeLinearLayout.setVisibility(View.VISIBLE);
        }else{
            holder.badgeLinearLayout.setVisibility(View.INVISIBLE);
        }
        // Applying filter to enabled entries is what removes the grey a recycled row may carry
        // over from a disabled entry.
        if(getItem(position).getEnable()){
            holder.icon.setColorFilter(filter);
        }else{
            holder.icon.setColorFilter(grayFilter);
        }
        return view;
    }

    /**
     * Holds a row's views so findViewById runs once per inflated row instead of on every getView
     * call.
     */
    public class ViewHolder {

        public ImageView icon;

        TextView title;

        TextView badgeLinearLayout;
    }
}
