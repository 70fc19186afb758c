/*
 * Feeds a RecyclerView of cart rows and reports each row action to one OnClickListener.
 * onBindViewHolder copies the item into the row's text, image, count and radio button, and it tags
 * the row and every button with that item. The listeners registered once in the holder's
 * constructor therefore always act on the item currently shown. getCheckedInfo and getCheckedItems
 * scan the wrapped list for checked items to give totals and the selection. The adapter changes no
 * item itself, so the listener must update items and rebind them for changes to appear.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPGoodsCartItem;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsCartItemAdapter extends ArrayWapperRecycleAdapter<EXPGoodsCartItem> {

    private OnClickListener listener;

    public GoodsCartItemAdapter(Context cxt, OnClickListener listener) {
        super(cxt);
        this.listener = listener;
    }

    /**
     * Returns a raw map with the keys "allcheck" (Boolean), "total_price" (BigDecimal) and
     * "total_count" (Integer). Each checked item adds price times count; for example, price 12.50
     * with count 2 adds 25.00 and 2. allcheck stays true only if no item is unchecked, so an empty
     * cart reports true with zero totals.
     */
    public HashMap getCheckedInfo() {
        HashMap info = new HashMap();
        Boolean allcheck = true;
        int total_count = 0;
        BigDecimal total_price = new BigDecimal(0);

        for (EXPGoodsCartItem item : getmObjects()) {
            if (item.checked) {
                total_price = total_price.add(item.price.multiply(new BigDecimal(item.count)));
                total_count += item.count;
            } else {
                allcheck = false;
            }
        }
        info.put("allcheck", allcheck);
        info.put("total_price", total_price);
        info.put("total_count", total_count);
        return info;
    }

    /**
     * Keeps list order and returns the same item objects held by the adapter.
     */
    public List<EXPGoodsCartItem> getCheckedItems() {
        List<EXPGoodsCartItem> res = new ArrayList<>();
        for (EXPGoodsCartItem item : getmObjects()) {
            if (item.checked) {
                res.add(item);
            }
        }
        return res;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MyViewHolder h = (MyViewHolder) holder;
        EXPGoodsCartItem data = getItem(i);
        // Tags the row and each button with the item, so the listeners created once per holder
        // find the current item after recycling.
        h.itemView.setTag(data);

        h.ivGoodsAdd.setTag(data);
        h.ivGoodsMinus.setTag(data);
        h.radio_button.setTag(data);
        h.img_del.setTag(data);

        h.name.setText(data.goods_name + "");
        h.spec_info.setText(data.spec_info + "");
        h.icon.loadRoundedCorners(data.goods_image + "", 12);
        h.price.setText(data.price + "");
        h.tvGoodsSelectNum.setText(data.count + "");
        // The radio button's state is set only here, from the item's checked flag converted by
        // null2Boolean.
        h.radio_button.setChecked(CommonUtil.null2Boolean(data.checked));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type argument is ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goodscart_item_list_item, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.radio_button)
        RadioButton radio_button;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.spec_info)
        TextView spec_info;
        @ViewInject(R.id.img_del)
        ImageView img_del;
        @ViewInject(R.id.icon)
        AutoLoadImageView icon;
        @ViewInject(R.id.price)
        TextView price;

        @ViewInject(R.id.ivGoodsMinus)
        ImageView ivGoodsMinus;
        @ViewInject(R.id.tvGoodsSelectNum)
        TextView tvGoodsSelectNum;
        @ViewInject(R.id.ivGoodsAdd)
        ImageView ivGoodsAdd;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // A tap on the row body reports onClick with the tagged item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPGoodsCartItem data = (EXPGoodsCartItem) view.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });
            ivGoodsAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPGoodsCartItem data = (EXPGoodsCartItem) view.getTag();
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });
            // The plus button reports onGoodsAdd. The shown count changes only after the listener
            // updates the item and the row is rebound.
            ivGoodsAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPGoodsCartItem data = (EXPGoodsCartItem) view.getTag();
                    if (listener != null) {
                        listener.onGoodsAdd(data);
                    }
                }
            });

            // The minus button reports onGoodsMinus with the row's tagged item.
            ivGoodsMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPGoodsCartItem data = (EXPGoodsCartItem) view.getTag();
                    if (listener != null) {
                        listener.onGoodsMinus(data);
                    }
                }
            });

            // The delete icon reports onDelete; removing the item from the list is left to the
            // listener.
            img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPGoodsCartItem data = (EXPGoodsCartItem) view.getTag();
                    if (listener != null) {
                        listener.onDelete(data);
                    }
                }
            });

            // A radio tap reports onChecked without changing item.checked, so getCheckedInfo
            // reflects the tap only after the listener updates the item.
            radio_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPGoodsCartItem data = (EXPGoodsCartItem) view.getTag();
                    if (listener != null) {
                        listener.onChecked(data);
                    }
                }
            });


        }

    }

    /**
     * One callback per row action, each given the item tagged on the tapped view.
     */
    public interface OnClickListener {
        void onClick(EXPGoodsCartItem data);

        void onDelete(EXPGoodsCartItem data);

        void onGoodsAdd(EXPGoodsCartItem data);

        void onGoodsMinus(EXPGoodsCartItem data);

        void onChecked(EXPGoodsCartItem data);
    }
}
