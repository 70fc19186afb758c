/*
 * Lists user messages in a RecyclerView, showing an icon, title, description, time and an unread
 * marker; each row's content is wrapped in a SlidingDeleteMenu that holds a delete button.
 * onCreateViewHolder pulls the content view out of the inflated row, wraps it and adds the wrapper
 * back, so the holder's injected views are found inside the wrapper. When the slide callback's
 * result is false, the adapter toggles the previously recorded menu if it differs and records the
 * new one in currentMenu. currentMenu is one field shared by all rows. Delete and tap presses are
 * both forwarded to one listener with the bound message.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.UserMessageJson;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

public class MyMessageListAdapter extends ArrayWapperRecycleAdapter<UserMessageJson> {

    /**
     * The last menu whose callback reported false; shared across rows and replaced on each such
     * callback.
     */
    private SlidingDeleteMenu currentMenu;

    /**
     * May be null, in which case clicks are ignored.
     */
    OnClickListener listener;

    public MyMessageListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;

        final UserMessageJson data = getItem(position);

        // Both clickable views carry the bound message, so the handlers below read it from the
        // clicked view instead of capturing a position.
        myViewHolder.del_Btn.setTag(data);
        myViewHolder.sliding_content.setTag(data);

        myViewHolder.title.setText("" + data.title);
        myViewHolder.icon.load(data.logoUrl);
        myViewHolder.description.setText("" + data.description);
        if (data.addTime != null) {
            myViewHolder.time_str.setText("" + data.addTime);
        } else {
            myViewHolder.time_str.setText("");
        }

        // Listeners are set again on each bind; the null check skips wiring, and the unread
        // marker, when either sliding view was not found.
        if (myViewHolder.del_Btn != null && myViewHolder.sliding_content != null) {
            myViewHolder.del_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete((UserMessageJson) v.getTag());
                    }
                }
            });
            myViewHolder.sliding_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((UserMessageJson) v.getTag());
                    }
                }
            });

            // The marker is hidden when readed converts to true through null2Boolean and shown
            // otherwise.
            myViewHolder.view_notify.setVisibility(CommonUtil.null2Boolean(data.readed) ? View.INVISIBLE : View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Cast to ViewGroup because the content child is removed from this root and the wrapper is
        // added back into it.
        ViewGroup vg = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_message_list_item, viewGroup, false);

        View content = vg.findViewById(R.id.content);
        // Detached first, because Android does not allow a view that already has a parent to be
        // added to another.
        vg.removeView(content);

        View slidingMenu = SlidingDeleteMenu.attatchView(getContext(), content, new SlidingDeleteMenu.OnslideCallBack() {
            @Override
            public void CallBack(SlidingDeleteMenu menu, Boolean res) {
                if (!res) {
                    // Skipped when the same menu calls back again, so a row does not toggle
                    // itself.
                    if (currentMenu != null && !currentMenu.equals(menu)) {
                        currentMenu.toggle();
                    }
                    currentMenu = menu;
                }
            }
        });
        vg.addView(slidingMenu);
        // The holder wraps the root vg, so injection searches the re-added wrapper as well.
        return new MyViewHolder(vg);

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {


        @ViewInject(R.id.icon)
        AutoLoadImageView icon;

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.description)
        TextView description;

        @ViewInject(R.id.time_str)
        TextView time_str;

        @ViewInject(R.id.view_notify)
        View view_notify;

        @ViewInject(R.id.sliding_del_Btn)
        View del_Btn;

        @ViewInject(R.id.sliding_content)
        View sliding_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

    }

    /**
     * onDelete is sent from the slide-out delete button and onClick from the row's content.
     */
    public interface OnClickListener {

        void onDelete(UserMessageJson message);

        void onClick(UserMessageJson message);
    }

}
