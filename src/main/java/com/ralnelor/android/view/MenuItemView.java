/*
 * Builds a grid of menu entries in code. The column count, icon size, text size and click listener
 * all come from the constructor and are passed to a GridMenuAdapter, which supplies the cells.
 * setData replaces the entries that the adapter shows.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GridMenuAdapter;
import com.ralnelor.android.entity.GridMenu;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.List;

public class MenuItemView extends LinearLayout {

    @ViewInject(R.id.menu)
    GridView menu;
    GridMenuAdapter.OnClickListener onClickListener;

    private GridMenuAdapter adapter;

    public MenuItemView(Context context, int numColumns, int imageSize, int textSize, GridMenuAdapter.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        inflate(context, R.layout.menu_itemview_layout, this);
        x.view().inject(this);
        menu.setFocusable(false);
        adapter = new GridMenuAdapter(context, imageSize, textSize, onClickListener);
        menu.setAdapter(adapter);
        menu.setNumColumns(numColumns);
    }


    public void setData(List<GridMenu> datas) {
        // Clearing the adapter's list first means each call replaces the shown entries instead of
        // appending to them.
        adapter.getmObjects().clear();
        adapter.addAll(datas);
    }
}
