package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.ExpInviteUserList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadImageView;

/**
 * Binds each invited user's name and avatar into a RecyclerView row. The row's itemView tag
 * carries the bound item, which a tap on the row passes to the listener.
 */
public class InviteUserListAdapter extends ArrayWapperRecycleAdapter<ExpInviteUserList> {


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.icon)
        AutoLoadImageView icon;
        @ViewInject(R.id.title)
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from itemView; they stay null until this runs.
            x.view().inject(this,itemView);

        }
    }

    public interface OnClickListener{
        void onClick(ExpInviteUserList data);
    }

    private OnClickListener listener;

    public InviteUserListAdapter(Context context,OnClickListener onClickListener) {
        super(context);
        this.listener = onClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        ExpInviteUserList data = getItem(i);
        // The tag is rewritten on every bind so that code holding only the row view can find the
        // user it currently shows.
        myViewHolder.itemView.setTag(data);
        // Concatenation turns the field into a String, so a null name shows as the text "null".
        myViewHolder.title.setText(data.user_name+"");
        myViewHolder.icon.load(""+data.avatar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invite_user_list_item,viewGroup,false);
        // A row tap reports the user bound to the row now, read from its tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick((ExpInviteUserList) v.getTag());
                }
            }
        });
        return new MyViewHolder(view);
    }
}
