/*
 * Feeds a RecyclerView of city news entries, optionally preceded by one banner row built from a
 * separate header list. getItemCount adds the banner row, and getItemViewType, onBindViewHolder
 * and every holder's setData shift the adapter position down by one whenever the header is
 * non-empty, so these must stay in step. Each entry's layoutType label picks one of five row
 * holders, which onCreateViewHolder creates for the same view-type number. Each holder stores the
 * bound entity as a view tag so that its click handlers can pass it to the shared OnClickListener.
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
import com.ralnelor.android.entity.EXPCityNews;
import com.ralnelor.android.view.NewsBannerView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CityNewsListAdapter extends ArrayWapperRecycleAdapter<EXPCityNews> {
    /**
     * May be null; every click handler checks it before calling it.
     */
    private OnClickListener listener;
    /**
     * When true, the not-like button is hidden on every row, whatever tags the entry has.
     */
    private Boolean hideNotLike = false;
    /**
     * Banner entries. The list starts empty so size checks work before setHeader is called, and
     * whether it is empty decides if position 0 is the banner.
     */
    private List<EXPCityNews> header = new ArrayList<>();
    /**
     * Gives exactly two decimals and no leading zero below one, e.g. 0.5 becomes ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    public CityNewsListAdapter(Context context, OnClickListener listener,Boolean hideNotLike) {
        super(context);
        this.listener = listener;
        this.hideNotLike = hideNotLike;
    }

    /**
     * Replaces the banner list without notifying the RecyclerView, so callers must refresh the
     * adapter themselves for the banner row to appear, disappear or change.
     */
    public void setHeader(List<EXPCityNews> header) {
        this.header = header;
    }
    /**
     * Receives row taps and not-like taps, each with the entity that was tagged on the tapped
     * view.
     */
    public interface OnClickListener {
        void onClick(EXPCityNews v);
        void onImgNotlike(EXPCityNews entity);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Data index for the base adapter. With a banner, adapter position 3 reads entry 2;
        // without one the two are equal.
        int postion = position;
        if (header.size() > 0) {
            postion = position - 1;
        }

        // Only a present banner gives view type 0 at position 0, so without a header the first
        // entry falls through to the switch.
        if (position == 0 && getItemViewType(position) == 0) {
            MyViewHolder0 myViewHolder0 = (MyViewHolder0) viewHolder;
            myViewHolder0.itemView.setData(header);
        } else {
            // Cases match the view types from getItemViewType. Each cast relies on
            // onCreateViewHolder having built that same holder class for the type.
            switch (getItemViewType(position)) {
                case 1:
                    MyViewHolder1 myViewHolder1 = (MyViewHolder1) viewHolder;
                    myViewHolder1.setData(postion);
                    break;
                case 2:
                    MyViewHolder2 myViewHolder2 = (MyViewHolder2) viewHolder;
                    myViewHolder2.setData(postion);
                    break;
                case 3:
                    MyViewHolder3 myViewHolder3 = (MyViewHolder3) viewHolder;
                    myViewHolder3.setData(postion);

                    break;
                case 4:
                    MyViewHolder4 myViewHolder4 = (MyViewHolder4) viewHolder;
                    myViewHolder4.setData(postion);

                    break;
                case 5:
                    MyViewHolder5 myViewHolder5 = (MyViewHolder5) viewHolder;
                    myViewHolder5.setData(postion);

                    break;
            }
        }
    }

    /**
     * Shortens a count to a two-decimal figure with a unit suffix, each band dividing by the power
     * of ten of its unit. Values below 999 print as is, so 998 stays "998", while 999 becomes
     * 0.999, which rounds to "1.00千". Likewise 1234 gives "1.23千", 25000 gives "2.50万" and 150000
     * gives "1.50十万". A count of 999999999 or more matches no band and returns an empty string.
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
        }else if (hits < 999999999) {
            res = df.format(hits / 100000000.0) + "亿";
        }
        return res;
    }

    @Override
    public int getItemViewType(int position) {
        // Intermediate code. It starts at 0 so a missing or unrecognised label ends up as view
        // type 1.
        int type = 0;

        int viewType = -1;
        // Position 0 is the banner only when a header exists; getItem is never called for it.
        if (header.size() > 0 && position == 0) {
            viewType = 0;
        } else {
            int postion = position;
            if (header.size() > 0) {
                postion = position - 1;
            }

            EXPCityNews entity = getItem(postion);

            String layoutType = CommonUtil.null2String(entity.layoutType);

            // Labels must match exactly; any other text leaves type at 0.
            switch (layoutType) {
                case "单图居右":
                    type = 1;
                    break;
                case "单图居左":
                    type = 0;
                    break;
                case "多图横向":
                    type = 3;
                    break;
                case "单图横向":
                    type = 2;
                    break;
                case "无图":
                    type = 4;
                    break;
            }

            // Shifts the code up by one so that 0 stays reserved for the banner: 单图居左 → 1, 单图居右 →
            // 2, 单图横向 → 3, 多图横向 → 4, 无图 → 5.
            switch (type) {
                case 0:
                    viewType = 1;
                    break;
                case 1:
                    viewType = 2;
                    break;
                case 2:
                    viewType = 3;
                    break;
                case 3:
                    viewType = 4;
                    break;
                case 4:
                    viewType = 5;
                    break;
                default:
                    viewType = 1;
                    break;
            }
        }

        return viewType;
    }

    /**
     * Holds the banner view built in code. Binding passes it the whole header list rather than one
     * entry, and a tap forwards whatever tag the banner view carries.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {
        /**
         * Typed reference to the same view the base class holds, so onBindViewHolder can call
         * setData on it without a cast.
         */
        NewsBannerView itemView;

        public MyViewHolder0(View itemView) {
            super(itemView);
            this.itemView = (NewsBannerView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPCityNews) v.getTag());
                    }
                }
            });
        }
    }


    /**
     * Row for view type 1, inflated from news_list_item_type1 with a single image. The xUtils
     * inject call fills the annotated fields, so it has to run before the listeners are attached,
     * because img_notlike is null until then.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;

        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder1(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // Listeners are attached once per holder and read the tag at tap time, so they follow
            // whatever entry was bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPCityNews) v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPCityNews) v.getTag());
                    }
                }
            });
        }

        /**
         * Binds the entry at the header-adjusted data index. Tagging the row and the not-like
         * button with the entry on every bind lets the constructor's listeners report the entry
         * now shown after the row is recycled.
         */
        public void setData(int postion) {
            EXPCityNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);

            // The button shows only when hiding is off and the entry has at least one tag. Each
            // branch sets visibility explicitly so a recycled row never keeps the previous entry's
            // state.
            if (hideNotLike){
                img_notlike.setVisibility(View.GONE);
            }else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else if (data.newsTags.size() <= 0) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    img_notlike.setVisibility(View.VISIBLE);
                }
            }

            title.setText("" + data.title);
            className.setText("" + data.source);
            // The source label is hidden when the source is null or empty.
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }

            // Both counts go through parseHits, e.g. 1234 reads shows "1.23千阅读".
            comment.setText(parseHits(data.comment_count) + "评论");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);

            avatar.load("" + data.photo);

            // The image is hidden when no photo URL is set, although the load call above still
            // runs first.
            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row for view type 2, inflated from news_list_item_type2. It binds the same fields in the
     * same way as MyViewHolder1; only the layout differs.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPCityNews) v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPCityNews) v.getTag());
                    }
                }
            });
        }

        /**
         * Same binding steps as MyViewHolder1.setData, including resetting every visibility so
         * recycled rows start clean.
         */
        public void setData(int postion) {
            EXPCityNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);

            if (hideNotLike){
                img_notlike.setVisibility(View.GONE);
            }else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else if (data.newsTags.size() <= 0) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    img_notlike.setVisibility(View.VISIBLE);
                }
            }

            title.setText("" + data.title);
            className.setText("" + data.source);
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }

            comment.setText(parseHits(data.comment_count) + "评论");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);

            avatar.load("" + data.photo);

            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row for view type 3, inflated from news_list_item_type3, with its one image in avatar1.
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Set once per holder because the 0.6 ratio does not depend on the bound entry.
            avatar1.setRatio(0.6f);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPCityNews) v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPCityNews) v.getTag());
                    }
                }
            });
        }

        /**
         * Same binding steps as the single-image rows, with the photo going to avatar1.
         */
        public void setData(int postion) {
            EXPCityNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);

            if (hideNotLike){
                img_notlike.setVisibility(View.GONE);
            }else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else if (data.newsTags.size() <= 0) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    img_notlike.setVisibility(View.VISIBLE);
                }
            }

            title.setText("" + data.title);
            className.setText("" + data.source);
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }

            comment.setText(parseHits(data.comment_count) + "评论");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);

            avatar1.load("" + data.photo);

            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row for view type 4, inflated from news_list_item_type4, showing up to three images from the
     * entry's images list instead of photo.
     */
    public class MyViewHolder4 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.avatar2)
        AutoLoadImageView avatar2;
        @ViewInject(R.id.avatar3)
        AutoLoadImageView avatar3;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder4(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPCityNews) v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPCityNews) v.getTag());
                    }
                }
            });
        }

        /**
         * Binds texts and the not-like button as the other rows do, then fills the three image
         * slots.
         */
        public void setData(int postion) {
            EXPCityNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);

            if (hideNotLike){
                img_notlike.setVisibility(View.GONE);
            }else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else if (data.newsTags.size() <= 0) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    img_notlike.setVisibility(View.VISIBLE);
                }
            }

            title.setText("" + data.title);
            className.setText("" + data.source);
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }

            comment.setText(parseHits(data.comment_count) + "评论");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);

            // All three slots are made visible first because a recycled holder may have hidden
            // some for an earlier entry with fewer images.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);

            // Only the first three images are shown. For example, two images load avatar1 and
            // avatar2 and hide avatar3, and an empty list hides all three.
            if (data.images.size() >= 3) {
                avatar1.load(data.images.get(0));
                avatar2.load(data.images.get(1));
                avatar3.load(data.images.get(2));
            } else if (data.images.size() == 2) {
                avatar1.load(data.images.get(0));
                avatar2.load(data.images.get(1));
                avatar3.setVisibility(View.GONE);
            } else if (data.images.size() == 1) {
                avatar1.load(data.images.get(0));
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            } else if (data.images.size() == 0) {
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Text-only row for view type 5, inflated from news_list_item_type0. It binds the same texts
     * and not-like button but no image.
     */
    public class MyViewHolder5 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.comment)
        TextView comment;

        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder5(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPCityNews) v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPCityNews) v.getTag());
                    }
                }
            });
        }

        /**
         * Same text and not-like binding as the other rows; there is no image to reset.
         */
        public void setData(int postion) {
            EXPCityNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);

            if (hideNotLike){
                img_notlike.setVisibility(View.GONE);
            }else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else if (data.newsTags.size() <= 0) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    img_notlike.setVisibility(View.VISIBLE);
                }
            }

            title.setText("" + data.title);
            className.setText("" + data.source);
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }

            comment.setText(parseHits(data.comment_count) + "评论");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);

        }
    }

    /**
     * Adds the banner row only when there is at least one entry and the header is non-empty, so
     * with no entries the banner is not shown even if a header was set. For example, 10 entries
     * plus a header give 11 rows.
     */
    @Override
    public int getItemCount() {
        int advanceCount = super.getItemCount();
        if (advanceCount > 0 && header.size() > 0) {
            advanceCount++;
        }
        return advanceCount;
    }

    /**
     * Each view type gets the holder class that onBindViewHolder casts to. Type 5 uses the
     * news_list_item_type0 layout, and any unexpected type falls back to a type-1 row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {

            case 0:
                // The banner is constructed from the adapter's context rather than inflated from a
                // layout.
                view = new NewsBannerView(getContext());
                holder = new MyViewHolder0(view);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type1, viewGroup, false);
                holder = new MyViewHolder1(view);
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type2, viewGroup, false);
                holder = new MyViewHolder2(view);
                break;
            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type3, viewGroup, false);
                holder = new MyViewHolder3(view);
                break;
            case 4:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type4, viewGroup, false);
                holder = new MyViewHolder4(view);
                break;
            case 5:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type0, viewGroup, false);
                holder = new MyViewHolder5(view);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type1, viewGroup, false);
                holder = new MyViewHolder1(view);
                break;
        }
        return holder;
    }
}
