/*
 * Lists pick-up sites by name and address in a RecyclerView and reports the tapped site to an
 * OnClickListener. onBindViewHolder stores each row's EXPPickSiteList as the row view's tag, and
 * the holder's click handler reads it back. That tag is the only link between binding and
 * clicking, so both must keep using it.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPPickSiteList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

public class PickSiteListAdapter extends ArrayWapperRecycleAdapter<EXPPickSiteList> {


    private OnClickListener listener;


    public PickSiteListAdapter(Context context, OnClickListener  onClickListener) {
        super(context);
        listener = onClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        EXPPickSiteList data = getItem(position);
        // Stored for the click handler. Concatenating with "" below turns a null name or address
        // into the text "null".
        myViewHolder.itemView.setTag(data);
        myViewHolder.name.setText("" + data.name);
        myViewHolder.address.setText("" + data.address);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pick_site_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.address)
        TextView address;


        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call is skipped when no listener was given or the row's tag is not a
                    // site, for example before the row's first bind.
                    if (listener!=null&&v.getTag()!=null&&v.getTag() instanceof EXPPickSiteList)
                        listener.onClick((EXPPickSiteList) v.getTag());
                }
            });
        }
    }

    public interface OnClickListener {
        void onClick(EXPPickSiteList item);
    }
}
