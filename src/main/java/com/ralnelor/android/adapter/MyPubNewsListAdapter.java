/*
 * Lists published news items in a RecyclerView with title, source, shortened comment and read
 * counts, time and an optional photo, plus tap and delete callbacks. Each holder registers its
 * click handlers once. setData then tags the row and the delete icon with the item at the bound
 * position, so those handlers report the current item. parseHits shortens large counts into
 * Chinese units with two decimal places.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPNewsList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyPubNewsListAdapter extends ArrayWapperRecycleAdapter<EXPNewsList> {

    private List<EXPNewsList> header = new ArrayList<EXPNewsList>();

    private OnClickListener listener;

    public MyPubNewsListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setHeader(List<EXPNewsList> header) {
        this.header = header;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder1 myViewHolder = (MyViewHolder1) holder;
        myViewHolder.setData(position);
    }

    /**
     * The pattern "#.00" keeps two decimals and drops the leading zero below 1, so 0.5 formats as
     * ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Picks a unit by range, divides, formats and appends the unit. For example, 1500 is below
     * 9999, giving 1500 / 1000.00 = 1.5, shown as "1.50" followed by 千. 999 already falls in that
     * branch: 0.999 rounds to "1.00" with 千. Counts of 999999999 or more match no branch and
     * return an empty string.
     */
    String parseHits(int hits) {
        String res = "";
        if (hits < 999) {
            res = "" + hits;
        } else if (hits < 9999) {
            res = df.format(hits / 1000.00) + "千";
        } else if (hits < 99999) {
            res = df.format(hits / 10000.00) + "万";
        } else if (hits < 999999) {
            res = df.format(hits / 100000.00) + "十万";
        } else if (hits < 9999999) {
            res = df.format(hits / 1000000.00) + "百万";
        } else if (hits < 99999999) {
            res = df.format(hits / 10000000.00) + "千万";
        } else if (hits < 999999999) {
            res = df.format(hits / 100000000.00) + "亿";
        }
        return res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_pub_news_list_item, viewGroup, false);

        return new MyViewHolder1(view);

    }

    public class MyViewHolder1 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;

        @ViewInject(R.id.className)
        TextView className;

        @ViewInject(R.id.comment)
        TextView comment;

        @ViewInject(R.id.hits)
        TextView hits;

        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.img_del)
        ImageView img_del;

        /**
         * Handlers are attached once per holder and read the item from the tags that setData
         * refreshes on every bind.
         */
        public MyViewHolder1(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPNewsList) v.getTag());
                    }
                }
            });
            img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete((EXPNewsList) v.getTag());
                    }
                }
            });
        }

        /**
         * Called from onBindViewHolder; the tags must be refreshed here because holders are reused
         * for other positions.
         */
        public void setData(int position) {
            itemView.setTag(getItem(position));
            img_del.setTag(getItem(position));
            title.setText("" + getItem(position).title);
            className.setText("" + getItem(position).source);
            comment.setText(parseHits(getItem(position).comment_count) + "评");
            // hits is unboxed with intValue, so a null hits throws here.
            hits.setText(parseHits(getItem(position).hits.intValue()) + "阅读");
            pubTime.setText(getItem(position).pubTimeDesc);
            avatar.load("" + getItem(position).photo);
            // The load above runs even for an empty photo; this check then hides the view so no
            // empty image slot shows.
            if (CommonUtil.isNullOrEmpty(getItem(position).photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onClick comes from the whole row and onDelete from the delete icon.
     */
    public interface OnClickListener {
        void onClick(EXPNewsList newsList);

        void onDelete(EXPNewsList newsList);
    }

}
