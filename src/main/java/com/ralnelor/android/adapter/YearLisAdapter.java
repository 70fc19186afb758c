/*
 * Lists year strings, each shown with the suffix given to the constructor, and labels each row's
 * status by its position. The first row is marked in progress (进行中) in red, and every other row is
 * marked ended (已结束) in gray.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.util.Calendar;

public class YearLisAdapter extends ArrayWapperRecycleAdapter<String> {

    private String ext="";
    public YearLisAdapter(Context context,String ext) {
        super(context);
        this.ext=ext;
    }

    String currentYear=""+ Calendar.getInstance().get(Calendar.YEAR);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        String data = getItem(position);
        myViewHolder.itemView.setTag(data);
        // The suffix is appended as given; the default empty ext shows the bare item.
        myViewHolder.title.setText(data+ext);
        // Status depends only on position, so the current entry must come first for the labels to
        // be right. Both branches set the text and the colour, so a recycled row never keeps the
        // wrong label.
        if(position==0) {
            myViewHolder.status.setText("进行中");
            myViewHolder.status.setTextColor(getContext().getResources().getColor( R.color.red));
        }else{
            myViewHolder.status.setText("已结束");
            myViewHolder.status.setTextColor(getContext().getResources().getColor( R.color.textGray));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.year_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Static because it uses nothing from the adapter; unlike the other adapters' holders, it has
     * no click handling.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.status)
        TextView status;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

}
