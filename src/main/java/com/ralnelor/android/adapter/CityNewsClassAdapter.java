/*
 * Binds a list of news-class entries to menu-item rows that show a title and a remotely loaded
 * icon, and passes row taps to a listener supplied by the caller. getView reuses a recycled row's
 * holder when there is one, then stores the row's current entry under a second tag key. The
 * holder's click handler reads that key back when the tap happens, so a reused row reports the
 * entry it currently displays, not the one it was created for.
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
import com.ralnelor.android.entity.EXPCityNewsClass;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

public class CityNewsClassAdapter extends ArrayWapperAdapter<EXPCityNewsClass> {
    private OnClickListener listener;
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;

    public CityNewsClassAdapter(Context context, OnClickListener listener) {
        super(context);
        ColorMatrix cm = new ColorMatrix();
        // 设置饱和度为0
        cm.setSaturation(0);
        // 创建颜色过滤器，实现灰度效果
        grayFilter = new ColorMatrixColorFilter(cm);

        ColorMatrix cm1 = new ColorMatrix();
        // 设置饱和度为1
        cm1.setSaturation(1);
        // 创建颜色过滤器，保持原色
        filter = new ColorMatrixColorFilter(cm1);
        this.listener = listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        if (convertView == null) {
            // Inflated with no parent, so layout params on the item's root are not resolved
            // against the list.
            convertView = getInflater().inflate(R.layout.index_menu_item, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);

        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        EXPCityNewsClass data = getItem(position);
        // Keyed by the layout id so the entry does not replace the holder kept in the unkeyed tag.
        // MyViewHolder's click handler reads it back with the same key.
        convertView.setTag(R.layout.index_menu_item, data);
        // Appending an empty string makes a null field show as the text "null".
        myViewHolder.title.setText(data.className + "");
        myViewHolder.icon.load(data.logo_url + "");
        return convertView;
    }

    /**
     * Receives the entry of the tapped row. When no listener was supplied, taps are dropped.
     */
    public interface OnClickListener {
        public void onClick(EXPCityNewsClass data);
    }

    /**
     * Created once per inflated row, and looks up its child views a single time. The click handler
     * it installs serves every entry later bound to that row.
     */
    public class MyViewHolder {
        public BGABadgeLinearLayout badgeLinearLayout;
        AutoLoadImageView icon;
        TextView title;

        public MyViewHolder(View view) {
            this.icon = (AutoLoadImageView) view.findViewById(R.id.icon);
            this.title = (TextView) view.findViewById(R.id.title);
            badgeLinearLayout = (BGABadgeLinearLayout) view.findViewById(R.id.badgeLinearLayout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPCityNewsClass data = (EXPCityNewsClass) v.getTag(R.layout.index_menu_item);
                    // Ignores a tap on a row that getView has not yet tagged with an entry.
                    if(data==null)return;
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }
}
