/*
 * Supplies a RecyclerView with news rows in five layouts, plus an optional banner row at the top,
 * taking items from the list held by ArrayWapperRecycleAdapter. getItemCount adds one slot for the
 * banner when the header list is non-empty. Both getItemViewType and onBindViewHolder subtract
 * that slot before calling getItem, so these three methods must agree on the shift.
 * getItemViewType turns each item's layoutType text into a view type, onCreateViewHolder builds
 * the matching holder, and each holder's setData fills its views and stores the item as a view
 * tag. Taps go to the OnClickListener passed to the constructor, which reads the item back from
 * that tag, and parseHits shortens the read and comment counts shown on each news row.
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
import com.ralnelor.android.entity.EXPDiscountsNews;
import com.ralnelor.android.view.NewsBannerView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions are offset by one from data indexes whenever the header is non-empty and items
 * exist; e.g. with a header and 10 items there are 11 rows, and row 3 shows getItem(2).
 */
public class DiscountsNewsListAdapter extends ArrayWapperRecycleAdapter<EXPDiscountsNews> {

    /**
     * When true, each news holder hides its not-like button whatever the item's tags are; it is a
     * Boolean and is unboxed in every setData.
     */
    private Boolean hideNotLike = false;
    /**
     * Receives row taps and not-like taps; every click handler checks it for null and does nothing
     * when it is unset.
     */
    private OnClickListener listener;
    /**
     * Items shown inside the banner row; only its size affects row counting, and it starts empty
     * so there is no banner until setHeader supplies items.
     */
    private List<EXPDiscountsNews> header = new ArrayList<EXPDiscountsNews>();

    /**
     * Always gives two decimal places, e.g. 1.5 becomes 1.50; parseHits only passes values of at
     * least 0.999 here, and 0.999 rounds to 1.00.
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Replaces the banner list by reference; no notify call is made here, so the row count and
     * offsets change only when RecyclerView next queries the adapter.
     */
    public void setHeader(List<EXPDiscountsNews> header) {
        this.header = header;
    }

    /**
     * hideNotLike is unboxed in every setData, so it is expected to be non-null.
     */
    public DiscountsNewsListAdapter(Context context, OnClickListener listener, Boolean hideNotLike) {
        super(context);
        this.listener = listener;
        this.hideNotLike = hideNotLike;
    }

    /**
     * Turns the adapter position into a data index by subtracting one when a header exists, then
     * hands that index to the holder chosen by view type; e.g. with a header, position 1 binds
     * getItem(0).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int postion = position;
        // The shift depends only on the header size, the same test used by getItemCount and
        // getItemViewType.
        if (header.size() > 0) {
            postion = position - 1;
        }
        // getItemViewType never maps an item to 0, so this branch runs only for the banner slot,
        // which receives the whole header list rather than one item.
        if (position == 0 && getItemViewType(position) == 0) {
            MyViewHolder0 myViewHolder0 = (MyViewHolder0) viewHolder;
            myViewHolder0.itemView.setData(header);
        } else {
            // Types 1 to 5 each match the holder that onCreateViewHolder built for that type, so
            // the casts hold.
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
     * Divides the count by the power of ten for its range and appends that unit's suffix: 1500
     * gives 1.5 and then 1.50千, 12345 gives 1.23万, and 123456 gives 1.23十万.
     */
    String parseHits(int hits) {
        String res = "";
        // Counts below 999, including zero and negatives, are shown as plain digits, e.g. 42 gives
        // 42.
        if (hits < 999) {
            res = hits + "";
        } else if (hits < 9999) {
            res = df.format((double)hits / 1000 ) + "千";
        } else if (hits < 99999) {
            res = df.format((double)hits / 10000) + "万";
        } else if (hits < 999999) {
            res = df.format((double)hits / 100000) + "十万";
        } else if (hits < 9999999) {
            res = df.format((double)hits / 1000000) + "百万";
        } else if (hits < 99999999) {
            res = df.format((double)hits / 10000000) + "千万";
        } else if (hits < 999999999) {
            res = df.format((double)hits / 100000000) + "亿";
        }
        // Counts of 999999999 or more match no branch and return the empty string, so the label
        // shows only its suffix text.
        return res;
    }

    /**
     * Returns 0 for the banner slot and 1 to 5 for items, looking up each item with the same
     * header offset that onBindViewHolder uses.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (header.size() > 0 && position == 0) {
            viewType = 0;
        } else {
            // With a header, position 1 reads getItem(0); without one, position 0 reads
            // getItem(0).
            EXPDiscountsNews news = getItem(header.size() > 0 ? (position - 1) : position);
            // layoutType is passed through CommonUtil.null2String before it is used as the switch
            // key.
            String layoutType = CommonUtil.null2String(news.layoutType);
            // layout name -> layout index, then index -> view type (0 is the banner header)
            switch (layoutType) {
                case "多图横向" :
                    viewType = 3;
                    break;
                case "单图居左" :
                    viewType = 0;
                    break;
                case "单图居右" :
                    viewType = 1;
                    break;
                case "单图横向" :
                    viewType = 2;
                    break;
                case "无图" :
                    viewType = 4;
                    break;
                // Unlisted layout names get -1 here, which the second switch turns into type 1,
                // the same result as 单图居左.
                default:
                    viewType = -1;
                    break;
            }
            // Moves each index up by one so that 0 stays reserved for the banner; e.g. 多图横向 gives
            // 3 above and 4 here, which onCreateViewHolder builds as the three-image
            // MyViewHolder4.
            switch (viewType) {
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
     * Adds the banner row only when there is at least one item and the header list is non-empty,
     * so an empty item list shows no rows even when banner items exist; e.g. 10 items with a
     * header give 11.
     */
    @Override
    public int getItemCount() {
        int advanceCount = super.getItemCount();
        if (advanceCount > 0) {
            if (header.size() > 0) {
                advanceCount += 1;
            }
        }
        return advanceCount;
    }

    /**
     * Builds a holder for each type from getItemViewType: 0 is a NewsBannerView created in code, 1
     * to 4 inflate the type1 to type4 layouts, and 5 inflates news_list_item_type0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 0:
                view = new NewsBannerView(getContext());
                holder = new MyViewHolder0(view);
                break;
            case 1:
                // Inflating with the parent and false gives the row the parent's layout params
                // without attaching it, because RecyclerView attaches the row itself.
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
            // Any other type falls back to the type1 layout and MyViewHolder1.
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type1, viewGroup, false);
                holder = new MyViewHolder1(view);
                break;
        }
        return holder;
    }

    /**
     * Single-image row for type 1; its fields and binding are the same as MyViewHolder2's, and
     * only the inflated layout differs.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder1(View itemView) {
            super(itemView);
            // x.view().inject fills the @ViewInject fields from itemView, and it must run before
            // img_notlike is used below.
            x.view().inject(this, itemView);
            // Listeners are attached once per holder and read the item from the view tag at click
            // time, so a recycled holder reports whichever item it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPDiscountsNews)v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPDiscountsNews)v.getTag());
                    }
                }
            });
        }

        /**
         * Takes a data index that onBindViewHolder has already shifted past the banner, not an
         * adapter position.
         */
        public void setData(int postion) {
            EXPDiscountsNews data = getItem(postion);
            // Both tags are set on every bind because the two click listeners read them back.
            itemView.setTag(data);
            img_notlike.setTag(data);
            // The not-like button is shown only when hideNotLike is false and the item has at
            // least one news tag; a null or empty tag list hides it. Every path sets visibility
            // explicitly because a recycled view still carries its previous item's state.
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    if (data.newsTags.size() <= 0) {
                        img_notlike.setVisibility(View.GONE);
                    } else {
                        img_notlike.setVisibility(View.VISIBLE);
                    }
                }
            }
            title.setText(data.title + "");
            className.setText(data.source + "");
            // The source text is set first, and the view is then hidden when
            // CommonUtil.isNullOrEmpty reports the source as missing.
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            // Counts go through parseHits, e.g. 1500 comments are shown as 1.50千评论.
            comment.setText(parseHits(data.comment_count) + "评论");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar.load(data.photo + "");
            // The photo is loaded before this check, so an item without a photo hides the image
            // view instead of keeping the last picture visible.
            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the banner row; its itemView field hides the inherited one with the NewsBannerView
     * type, so onBindViewHolder can call setData(header) on it directly.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {
        NewsBannerView itemView;
        public MyViewHolder0(View itemView) {
            super(itemView);
            this.itemView = (NewsBannerView) itemView;
            // A banner tap passes whatever tag the banner view carries to listener.onClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPDiscountsNews)v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Single-image row for type 2 on news_list_item_type2; it binds exactly as MyViewHolder1 does.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPDiscountsNews)v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPDiscountsNews)v.getTag());
                    }
                }
            });
        }

        /**
         * Uses the same rules as MyViewHolder1.setData: the index is already shifted past the
         * banner, the tags feed the click listeners, and visibility is set on every path.
         */
        public void setData(int postion) {
            EXPDiscountsNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    if (data.newsTags.size() <= 0) {
                        img_notlike.setVisibility(View.GONE);
                    } else {
                        img_notlike.setVisibility(View.VISIBLE);
                    }
                }
            }
            title.setText(data.title + "");
            className.setText(data.source + "");
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            comment.setText(parseHits(data.comment_count) + "评论");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar.load(data.photo + "");
            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row for type 3 whose single image is avatar1 rather than avatar.
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // setRatio(0.6f) is called once at construction; no other holder in this adapter sets
            // a ratio.
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPDiscountsNews)v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPDiscountsNews)v.getTag());
                    }
                }
            });
        }

        /**
         * Binds like MyViewHolder1.setData, with the photo going into avatar1.
         */
        public void setData(int postion) {
            EXPDiscountsNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    if (data.newsTags.size() <= 0) {
                        img_notlike.setVisibility(View.GONE);
                    } else {
                        img_notlike.setVisibility(View.VISIBLE);
                    }
                }
            }
            title.setText(data.title + "");
            className.setText(data.source + "");
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            comment.setText(parseHits(data.comment_count) + "评论");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar1.load(data.photo + "");
            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row for type 4 that shows up to three images from data.images instead of the single
     * data.photo.
     */
    public class MyViewHolder4 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.avatar2)
        AutoLoadImageView avatar2;
        @ViewInject(R.id.avatar3)
        AutoLoadImageView avatar3;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder4(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPDiscountsNews)v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPDiscountsNews)v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPDiscountsNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    if (data.newsTags.size() <= 0) {
                        img_notlike.setVisibility(View.GONE);
                    } else {
                        img_notlike.setVisibility(View.VISIBLE);
                    }
                }
            }
            title.setText(data.title + "");
            className.setText(data.source + "");
            if (CommonUtil.isNullOrEmpty(data.source)) {
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
            }
            comment.setText(parseHits(data.comment_count) + "评论");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            // All three images are made visible first so that a recycled holder does not keep
            // slots hidden by its previous item; the branches below then hide each slot that has
            // no image.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);
            // e.g. five images show the first three, two images hide avatar3, one image hides
            // avatar2 and avatar3, and an empty list hides all three.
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
     * Text-only row for type 5, inflated from news_list_item_type0; it has no image field, so its
     * setData has no photo steps.
     */
    public class MyViewHolder5 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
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
                        listener.onClick((EXPDiscountsNews)v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPDiscountsNews)v.getTag());
                    }
                }
            });
        }

        /**
         * Binds the same text, count and not-like state as the other news holders.
         */
        public void setData(int postion) {
            EXPDiscountsNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else {
                if (data.newsTags == null) {
                    img_notlike.setVisibility(View.GONE);
                } else {
                    if (data.newsTags.size() <= 0) {
                        img_notlike.setVisibility(View.GONE);
                    } else {
                        img_notlike.setVisibility(View.VISIBLE);
                    }
                }
            }
            title.setText(data.title + "");
            className.setText(data.source + "");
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
     * Callbacks for a tap on a row (onClick) and a tap on its not-like button (onImgNotlike); each
     * receives the item stored in the tapped view's tag.
     */
    public interface OnClickListener {
        void onClick(EXPDiscountsNews data);
        void onImgNotlike(EXPDiscountsNews data);
    }
}
