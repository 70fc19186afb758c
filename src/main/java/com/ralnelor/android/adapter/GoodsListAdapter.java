/*
 * Lists goods in a RecyclerView, binding each EXPGoodsList into the same goods_grid_list_item row
 * layout that GoodsGridListAdapter uses. onCreateViewHolder inflates a row, and MyViewHolder
 * injects its fields and attaches a click handler. onBindViewHolder then writes the item's fields
 * straight into the holder's views, with no setData step in between. The bound item is stored as
 * the row's tag, and the click handler reads it back so the listener learns which goods the row
 * currently shows.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPGoodsList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadImageView;

        public class GoodsListAdapter extends ArrayWapperRecycleAdapter<EXPGoodsList>
        {
            private OnClickListener listener;
            public GoodsListAdapter(Context context,OnClickListener listener)
            {
                super(context);
                this.listener = listener;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
            {

                // attachToRoot is false because the RecyclerView adds the row itself; passing
                // viewGroup still gives the row layout params from its parent.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goods_grid_list_item,
                        viewGroup, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
            {
                MyViewHolder holder = (MyViewHolder) viewHolder;
                EXPGoodsList item = getItem(i);
                // Tagging the row on each bind ties it to this position's item, so a click on a
                // recycled row reports the new item, not the one it showed before.
                holder.itemView.setTag(item);
                holder.name.setText("" + item.goods_name);
                holder.tv_tag.setText(""+item.goods_tag);
                // Null name, tag, photo or price fields become the text "null" through the
                // empty-string prefix instead of reaching the views as null.
                holder.icon.loadRoundedCorners(""+item.mainphoto,12);
                holder.goods_price.setText(""+item.goods_price);
                holder.original_price.setText("" + item.original_price);
                // OR-ing keeps any other paint flags; on a reused row the bit is already set, so
                // the flags stay the same.
                holder.original_price.setPaintFlags(holder.original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            public class MyViewHolder extends RecyclerView.ViewHolder
            {
                @ViewInject(R.id.name)
                TextView name;
                @ViewInject(R.id.tv_tag)
                TextView tv_tag;
                @ViewInject(R.id.icon)
                AutoLoadImageView icon;
                @ViewInject(R.id.goods_price)
                TextView goods_price;
                @ViewInject(R.id.original_price)
                TextView original_price;

                /**
                 * The handler is attached once per holder, not on each bind. It depends on the tag
                 * set in onBindViewHolder to know which item the row holds.
                 */
                public MyViewHolder(final View itemView)
                {
                    super(itemView);
                    x.view().inject(this, itemView);
                    itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            EXPGoodsList item = (EXPGoodsList)v.getTag();
                            if (listener != null) {
                                listener.onClick(item);
                            }
                        }
                    });
                }

            }

            /**
             * Receives the EXPGoodsList tagged on the clicked row, passed on without a null check.
             */
            public interface OnClickListener{
                void onClick(EXPGoodsList item);
            }
        }
