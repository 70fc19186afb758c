/*
 * Shows a list of news rows, optionally led by one banner row that is fed by a separate header
 * list. getItemCount adds the banner slot only when both the item list and the header are
 * non-empty. getItemViewType gives that slot type 0 and every other slot type 3. onBindViewHolder
 * then shifts item positions down by one so rows read the right element of the base list. Reading
 * and comment counts are shortened by parseHits, and row clicks hand the item stored in the view
 * tag to the listener.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPLearningNews;
import com.ralnelor.android.view.NewsBannerView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class LearningNewsShenghuoquanListAdapter extends ArrayWapperRecycleAdapter<EXPLearningNews> {


    private Boolean hideNotLike = false;
    private OnClickListener listener;
    /**
     * Starts as an empty list rather than null because size() is called on it in binding, typing
     * and counting; setHeader must therefore never receive null.
     */
    private List<EXPLearningNews> header = new ArrayList<>();

    public LearningNewsShenghuoquanListAdapter(Context context, OnClickListener listener, Boolean hideNotLike) {
        super(context);
        this.listener = listener;
        this.hideNotLike = hideNotLike;
    }

    /**
     * Only swaps the list reference and does not notify, so the caller must refresh the adapter
     * for the banner slot to appear, vanish or change.
     */
    public void setHeader(List<EXPLearningNews> header) {
        this.header = header;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Index into the base item list: with a header present, adapter position 1 reads item 0,
        // position 2 reads item 1, and so on.
        int postion = position;
        if (header.size() > 0) {
            postion = position - 1;
        }
        // The banner slot is always adapter position 0 and exists only while the header is
        // non-empty, so both checks hold together for it alone.
        if (position == 0 && getItemViewType(position) == 0) {
            MyViewHolder0 myViewHolder0 = ((MyViewHolder0) viewHolder);
            myViewHolder0.itemView.setData(header);
        } else {
            // Only type 3 rows are bound; the other cases leave the row as created, and
            // getItemViewType never returns them past the banner slot.
            switch (getItemViewType(position)) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    MyViewHolder3 myViewHolder3 = ((MyViewHolder3) viewHolder);
                    myViewHolder3.setData(postion);
                    break;
                case 4:
                    break;
            }
        }


    }

    /**
     * The pattern "#.00" always prints two decimals and drops a leading zero, so 0.5 prints as
     * ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Picks the first range the count falls under, divides by that range's power of ten and
     * appends the matching unit character. For example, 12345 is below 99999, giving 1.2345 and
     * "1.23" with the ten-thousand unit. Counts below 999 are printed as plain integers. From
     * 999999999 upward no branch matches and the initial empty string is returned.
     */
    String parseHits(int hits) {
        String res = "";
        if (hits < 999) {
            res = "" + hits;
        } else if (hits < 9999) {
            res = df.format(hits / 1000.0) + "千";
        } else if (hits < 99999) {
            res = df.format(hits / 10000.0) + "万";
        } else if (hits < 999999) {
            res = df.format(hits / 100000.0) + "十万";
        } else if (hits < 9999999) {
            res = df.format(hits / 1000000.0) + "百万";
        } else if (hits < 99999999) {
            res = df.format(hits / 10000000.0) + "千万";
        } else if (hits < 999999999) {
            res = df.format(hits / 100000000.0) + "亿";
        }
        return res;

    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the banner and type 3 is a normal news row; onCreateViewHolder builds the
        // holder that matches each.
        if (header.size() > 0 && position == 0) {
            return 0;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemCount() {
        int advanceCount = super.getItemCount();
        // With items present and a header, e.g. 10 items, the count is 11. With no items the
        // banner is left out too, even if the header has entries.
        return advanceCount > 0 && header.size() > 0 ? advanceCount + 1 : advanceCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        switch (viewType) {
            case 0://顶部轮播图
                // The banner view is built in code rather than inflated, and the holder casts it
                // back to NewsBannerView.
                view = new NewsBannerView(getContext());
                holder = new MyViewHolder0(view);
                break;
            case 3://生活圈
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_shenghuoquan, viewGroup, false);
                holder = new MyViewHolder3(view);
                break;
            // Types 4 and default fall back to the same news row layout as type 3, so an
            // unexpected type still gets a usable holder.
            case 4:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_shenghuoquan, viewGroup, false);
                holder = new MyViewHolder3(view);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.news_list_item_shenghuoquan, viewGroup, false);
                holder = new MyViewHolder3(view);
                break;
        }
        return holder;
    }

    public interface OnClickListener {

        void onClick(EXPLearningNews data);

        void onImgNotlike(EXPLearningNews data);
    }

    /**
     * Holder for the banner slot; the field shadows the base itemView with the concrete banner
     * type so setData can be called without a cast.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {
        NewsBannerView itemView;

        public MyViewHolder0(View itemView) {
            super(itemView);
            this.itemView = (NewsBannerView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Holder for a news row; the annotated fields are filled by xUtils injection in the
     * constructor.
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;

        public MyViewHolder3(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from the inflated row; they are null until this runs.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The tag read here is the item that setData stored on this row, so a
                        // click always reports the item currently bound to it.
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        /**
         * Expects the already shifted index into the base list, not the adapter position.
         */
        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            title.setText("" + data.title);
            className.setText("" + data.source);

            // Hides the source label when the source is empty, so the title keeps the space
            // instead of showing a blank label.
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }

            comment.setText(LearningNewsShenghuoquanListAdapter.this.parseHits(data.comment_count) + "评");
            hits.setText(parseHits(data.hits) + "阅读");
            avatar1.load("" + data.photo);

            // Visibility is set after load on every bind, because a recycled row may still be
            // hidden from an earlier item with no photo.
            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
        }
    }
}
