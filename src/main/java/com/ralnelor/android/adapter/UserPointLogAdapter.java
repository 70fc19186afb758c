/*
 * Shows a user's point log, one row per EXPUserPointLog, with its description, point value and
 * time. Binding stores the entry as the row's tag and fills or blanks each field. The holder's
 * click handler passes that tag to the OnClickListener given at construction.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPUserPointLog;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;

public class UserPointLogAdapter extends ArrayWapperRecycleAdapter<EXPUserPointLog> {

    OnClickListener listener;

    private SlidingDeleteMenu currentMenu;

    public UserPointLogAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        EXPUserPointLog data = getItem(position);
        myViewHolder.itemView.setTag(data);
        myViewHolder.title.setText("" + data.sescription);
        // A missing point or time gets empty text, so a recycled row never keeps the previous
        // entry's value.
        if(data.point!=null)
            myViewHolder.money.setText("" + data.point);
        else myViewHolder.money.setText("");

        if (data.addTime!=null)
            myViewHolder.createtime.setText("" + data.addTime);
        else myViewHolder.createtime.setText("");
        // The category field is hidden on every bind, so no row shows it.
        myViewHolder.pointCategory.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.userpoint_record_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.createtime)
        TextView createtime;
        @ViewInject(R.id.money)
        TextView money;
        @ViewInject(R.id.pointCategory)
        TextView pointCategory;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the entry stored in onBindViewHolder; with no listener the tap is
                    // ignored.
                    EXPUserPointLog data = (EXPUserPointLog) v.getTag();
                    if (listener != null)
                        listener.onClick(data);
                }
            });

        }


    }

    /**
     * Callback that receives the tapped log entry.
     */
    public interface OnClickListener {
        void onClick(EXPUserPointLog item);

    }


}
