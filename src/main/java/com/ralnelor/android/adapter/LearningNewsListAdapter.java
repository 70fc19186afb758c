/*
 * Turns a list of EXPLearningNews items into a RecyclerView feed, optionally preceded by one
 * banner row built from a separate header list. getItemViewType reads each item's news_type,
 * articleType, className and layoutType to pick one of seven row kinds, and onCreateViewHolder
 * inflates the matching layout for that kind. onBindViewHolder then removes the banner's offset
 * from the position and hands the item index to the holder's setData. Each holder stores its bound
 * item as a view tag, so its click handlers can pass that item to the one shared OnClickListener.
 * parseHits shortens the view and comment counts shown in the text rows.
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

/**
 * Type 0 is the banner row, types 1 to 5 are text rows with optional images, type 6 is a video row
 * and type 7 is an advert row; items come from the superclass's getItem, indexed without the
 * banner slot.
 */
public class LearningNewsListAdapter extends ArrayWapperRecycleAdapter<EXPLearningNews> {

    /**
     * Unboxed in every text holder's setData, so a null passed to the constructor throws there;
     * when true, the dislike icon stays hidden whatever tags an item carries.
     */
    private Boolean hideNotLike=false;

    /**
     * May be null; every click handler checks for null before calling it, so a null listener only
     * makes taps do nothing.
     */
    private OnClickListener listener;
    /**
     * Starts as an empty list, so no banner row exists until setHeader supplies a non-empty one.
     */
    private List<EXPLearningNews> header;

    /**
     * The header is always initialised here, so the size checks in getItemCount, getItemViewType
     * and onBindViewHolder never see it unset unless setHeader later passes null.
     */
    public LearningNewsListAdapter(Context context, OnClickListener listener, Boolean hideNotLike) {
        super(context);
        this.header = new ArrayList<>();
        this.listener = listener;
        this.hideNotLike = hideNotLike;
    }

    /**
     * Only swaps the reference and sends no change notification, so the banner appears or
     * disappears when the list is next rebound. Passing null makes the later header.size() calls
     * throw.
     */
    public void setHeader(List<EXPLearningNews> header) {
        this.header = header;
    }

    /**
     * Uses two indexes: the raw adapter position decides the view type, and the shifted postion
     * indexes the item list. For example, with a banner and raw position 3, the holder binds item
     * 2.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // when a banner header is shown it takes adapter position 0
        int postion;
        // Mirrors the offset used by getItemViewType and getItemCount, so the three stay
        // consistent only while each of them tests header.size() the same way.
        if (header.size() > 0) {
            postion = position - 1;
        } else {
            postion = position;
        }

        // Only raw position 0 can be the banner, and only when the header is non-empty; the banner
        // holder receives the whole header list instead of a single item.
        if(position == 0 && getItemViewType(position)==0) {
            MyViewHolder0 holder0 = (MyViewHolder0) holder;
            holder0.itemView.setData(header);
        }else{
            // Every case relies on onCreateViewHolder having built the holder class that matches
            // the same type number; a mismatch would fail at the cast.
            switch (getItemViewType(position)) {
                case 1: {
                    MyViewHolder1 holder1 = (MyViewHolder1) holder;
                    holder1.setData(postion);
                    break;
                }
                case 2: {
                    MyViewHolder2 holder2 = (MyViewHolder2) holder;
                    holder2.setData(postion);
                    break;
                }
                case 3: {
                    MyViewHolder3 holder3 = (MyViewHolder3) holder;
                    holder3.setData(postion);
                    break;
                }
                case 4: {
                    MyViewHolder4 holder4 = (MyViewHolder4) holder;
                    holder4.setData(postion);
                    break;
                }
                case 5: {
                    MyViewHolder5 holder5 = (MyViewHolder5) holder;
                    holder5.setData(postion);
                    break;
                }
                case 6: {
                    MyViewHolder6 holder6 = (MyViewHolder6) holder;
                    holder6.setData(postion);
                    break;
                }
                case 7: {
                    MyViewHolder7 itemHolder = (MyViewHolder7) holder;
                    itemHolder.setData(postion);
                    break;
                }
            }
        }
    }

    /**
     * The pattern "#.00" always prints two decimal places but no forced integer digit, so scaled
     * values are shown like "1.23" or "12.50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Picks a scale band by the size of the count, divides by that band's power of ten and appends
     * the band's suffix. For example, 1234 becomes 1234/1000.0 = 1.234, which formats to "1.23"
     * plus "千", and 50000 becomes "5.00" plus "万". Counts below 999, negatives included, are
     * printed as plain integers.
     */
    String parseHits(int  hits){
        String res = "";
        if(hits<999){
            res = hits+"";
        }else if(hits<9999){
            res = df.format(hits/1000.0)+"千";
        }else if(hits<99999){
            res = df.format(hits/10000.0)+"万";
        }else if(hits<999999){
            res = df.format(hits/100000.0)+"十万";
        }else if(hits<9999999){
            res = df.format(hits/1000000.0)+"百万";
        }else if(hits<99999999){
            res = df.format(hits/10000000.0)+"千万";
        }else if(hits<999999999) {
            res = df.format(hits/100000000.0)+"亿";
        }
        // A count of 999999999 or more matches no band, so the result stays the empty string and
        // the row shows only the label text.
        return res;
    }

    /**
     * Checks the item fields in a fixed order, so the first match wins. An advert is type 7 even
     * if it is also marked as a video, and a video is type 6 whatever its className or layoutType.
     */
    @Override
    public int getItemViewType(int position) {

        // The same test as in onBindViewHolder; position is then shifted by one so that getItem
        // sees an item index rather than a raw adapter position.
        if (header.size() > 0 && position == 0) {
            return 0;
        } else {
            if (header.size() > 0) {
                position = position - 1;
            }
            // null2String is used on each field before equals, so an item whose fields are null
            // falls through every string test and ends at the default type.
            if (CommonUtil.null2String( getItem(position).news_type).equals("advert") ) {
                return 7;
            }
            if (CommonUtil.null2String( getItem(position).articleType).equals("视频")) {
                return 6;
            }

            // Items whose className is "生活圈" get the wide single-image row (type 3) before
            // layoutType is consulted, the same type that the layoutType "单图横向" maps to.
            if (CommonUtil.null2String(getItem(position).className).equals("生活圈")) {
                return 3;
            }
            // Maps the layoutType text to an intermediate code from 0 to 4, or -1 for unknown
            // text. The second switch then adds one to give the view type: "单图居左" gives 0 and then
            // type 1, and "单图居右" gives 1 and then type 2.
            int layoutType = -1;
            switch (CommonUtil.null2String(getItem(position).layoutType)) {
                case "单图居右":
                    layoutType = 1;
                    break;
                case "单图居左":
                    layoutType = 0;
                    break;
                case "单图横向":
                    layoutType = 2;
                    break;
                case "多图横向":
                    layoutType = 3;
                    break;
                case "无图":
                    layoutType = 4;
                    break;
                default:
                    layoutType = -1;
                    break;
            }
            switch (layoutType) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                    return 5;
                // An unknown or missing layoutType falls back to type 1, the same row used for
                // "单图居左".
                default:
                    return 1;
            }
        }
    }

    /**
     * Adds the banner slot only when there is at least one item. If the list is empty but a header
     * is set, the count stays 0, so the banner is not shown on its own.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (count > 0 && header.size() > 0) {
            count += 1;
        }

        return count;
    }

    /**
     * Every type number returned by getItemViewType has a case here; any other value gets the type
     * 1 layout, which still matches the type 1 cast in onBindViewHolder only when getItemViewType
     * returned 1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // The banner view is created in code with the adapter's context rather than inflated
            // into the parent, so it gets no layout parameters from the parent here.
            case 0: {
                NewsBannerView v = new NewsBannerView(getContext());
                MyViewHolder0 holder = new MyViewHolder0(v);
                return holder;
            }
            case 1: {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.news_list_item_type1, parent, false);
                MyViewHolder1 holder = new MyViewHolder1(v);
                return holder;
            }
            case 2: {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.news_list_item_type2, parent, false);
                MyViewHolder2 holder = new MyViewHolder2(v);
                return holder;
            }
            case 3: {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.news_list_item_type3, parent, false);
                MyViewHolder3 holder = new MyViewHolder3(v);
                return holder;
            }
            case 4: {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.news_list_item_type4, parent, false);
                MyViewHolder4 holder = new MyViewHolder4(v);
                return holder;
            }
            // Type 5, the row without images, inflates the layout named type0. Its holder binds no
            // image view, so that layout needs no avatar ids.
            case 5: {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.news_list_item_type0, parent, false);
                MyViewHolder5 holder = new MyViewHolder5(v);
                return holder;
            }
            case 6: {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.news_list_item_type_video, parent, false);
                MyViewHolder6 holder = new MyViewHolder6(v);
                return holder;
            }
            case 7: {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.news_list_item_advert, parent, false);
                MyViewHolder7 holder = new MyViewHolder7(v);
                return holder;
            }
            // Unreachable for the values getItemViewType produces; it mirrors type 1 so that an
            // unexpected type still yields a usable holder.
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.news_list_item_type1, parent, false);
                MyViewHolder1 holder = new MyViewHolder1(v);
                return holder;
            }
        }
    }

    /**
     * Holder for the left single-image row (type 1). It is field for field and step for step the
     * same as MyViewHolder2, so a change to one usually has to be repeated in the other text
     * holders.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;

        public MyViewHolder1(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields from itemView here, so the listeners below must
            // be attached after this call or img_notlike would still be null.
            x.view().inject(this, itemView);
            // The handler is attached once per holder and reads the item from the view tag at
            // click time, so a recycled holder reports whichever item setData last bound.
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick((EXPLearningNews) v.getTag());
                            }
                        }
                    }
            );
            // The tag on img_notlike is set separately from the row's tag, so this handler also
            // reports the currently bound item.
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        /**
         * Takes an item index that the caller has already shifted past the banner. Every
         * visibility is set in both branches, because a recycled holder may still carry the
         * visibility left by a different item.
         */
        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            // The dislike icon appears only when the adapter allows it and the item has at least
            // one entry in newsTags; a null list and an empty list both hide it.
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags == null) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags.size() <= 0) {
                img_notlike.setVisibility(View.GONE);
            } else {
                img_notlike.setVisibility(View.VISIBLE);
            }
            title.setText("" + data.title);
            // The view named className shows the item's source, not its className, and is hidden
            // when the source is null or empty. String concatenation turns a null source into the
            // text "null", but the check below then hides the view.
            className.setText(""+data.source);

            if(CommonUtil.isNullOrEmpty(data.source)){
                className.setVisibility(View.GONE);
            }else {
                className.setVisibility(View.VISIBLE);
            }
            // Both counts go through parseHits, so they follow the same scale bands, for example
            // 12000 comments become "1.20万" followed by the "评论" label.
            comment.setText(parseHits(data.comment_count)+"评论");
            hits.setText(parseHits(data.hits)+"阅读");
            pubTime.setText(data.pubTimeDesc);
            // A null photo is passed to load as the text "null"; the visibility check that follows
            // hides the image in that case.
            avatar.load("" + data.photo);
            if(CommonUtil.isNullOrEmpty(data.photo)){
                avatar.setVisibility(View.GONE);
            }else {
                avatar.setVisibility(View.VISIBLE);
            }
            // The publish time and comment count are hidden for the className values "本地" and
            // "国内", and for any className that null2String turns into an empty string; the view
            // count stays visible either way.
            if( "本地".equals(data.className) || "".equals( CommonUtil.null2String(data.className) ) || "国内".equals(data.className)){
                pubTime.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
            }else {
                pubTime.setVisibility(View.VISIBLE);
                comment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for the right single-image row (type 2); its fields and binding are the same as
     * MyViewHolder1's and differ only in the inflated layout.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;

        public MyViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick((EXPLearningNews) v.getTag());
                            }
                        }
                    }
            );
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags == null) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags.size() <= 0) {
                img_notlike.setVisibility(View.GONE);
            } else {
                img_notlike.setVisibility(View.VISIBLE);
            }
            title.setText("" + data.title);
            className.setText(""+data.source);

            if(CommonUtil.isNullOrEmpty(data.source)){
                className.setVisibility(View.GONE);
            }else {
                className.setVisibility(View.VISIBLE);
            }
            comment.setText(parseHits(data.comment_count)+"评论");
            hits.setText(parseHits(data.hits)+"阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar.load("" + data.photo);
            if(CommonUtil.isNullOrEmpty(data.photo)){
                avatar.setVisibility(View.GONE);
            }else {
                avatar.setVisibility(View.VISIBLE);
            }
            if( "本地".equals(data.className) || "".equals( CommonUtil.null2String(data.className) ) || "国内".equals(data.className)){
                pubTime.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
            }else {
                pubTime.setVisibility(View.VISIBLE);
                comment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for the wide single-image row (type 3), reached from both the "生活圈" className and the
     * "单图横向" layout; its one image sits in avatar1.
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Sets the image's ratio once at construction, so it applies to every item bound
            // later.
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick((EXPLearningNews) v.getTag());
                            }
                        }
                    }
            );
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags == null) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags.size() <= 0) {
                img_notlike.setVisibility(View.GONE);
            } else {
                img_notlike.setVisibility(View.VISIBLE);
            }
            title.setText("" + data.title);
            className.setText(""+data.source);
            if(CommonUtil.isNullOrEmpty(data.source)){
                className.setVisibility(View.GONE);
            }else {
                className.setVisibility(View.VISIBLE);
            }
            comment.setText(parseHits(data.comment_count)+"评论");
            hits.setText(parseHits(data.hits)+"阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar1.load("" + data.photo);
            if(CommonUtil.isNullOrEmpty(data.photo)){
                avatar1.setVisibility(View.GONE);
            }else {
                avatar1.setVisibility(View.VISIBLE);
            }
            if( "本地".equals(data.className) || "".equals( CommonUtil.null2String(data.className) ) || "国内".equals(data.className)){
                pubTime.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
            }else {
                pubTime.setVisibility(View.VISIBLE);
                comment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for the multi-image row (type 4), which shows up to three entries of the item's
     * images list across three image views.
     */
    public class MyViewHolder4 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.avatar2)
        AutoLoadImageView avatar2;
        @ViewInject(R.id.avatar3)
        AutoLoadImageView avatar3;

        public MyViewHolder4(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick((EXPLearningNews) v.getTag());
                            }
                        }
                    }
            );
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags == null) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags.size() <= 0) {
                img_notlike.setVisibility(View.GONE);
            } else {
                img_notlike.setVisibility(View.VISIBLE);
            }
            title.setText("" + data.title);
            className.setText(""+data.source);

            if(CommonUtil.isNullOrEmpty(data.source)){
                className.setVisibility(View.GONE);
            }else {
                className.setVisibility(View.VISIBLE);
            }
            comment.setText(parseHits(data.comment_count)+"评论");
            hits.setText(parseHits(data.hits)+"阅读");
            pubTime.setText(data.pubTimeDesc);
            // All three images are first made visible because a recycled holder may have hidden
            // some of them for an item with fewer images.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);
            // Only the first three images are used. With two images the third view is hidden, with
            // one image the second and third are hidden, and with none all three are hidden. Views
            // that are hidden keep whatever image they last loaded.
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
            }else if (data.images.size() == 0) {
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            }
            if( "本地".equals(data.className) || "".equals( CommonUtil.null2String(data.className) ) || "国内".equals(data.className)){
                pubTime.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
            }else {
                pubTime.setVisibility(View.VISIBLE);
                comment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for the row without images (type 5); it binds text only, with the same visibility
     * rules for the dislike icon, source, time and comment count as the image rows.
     */
    public class MyViewHolder5 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;

        public MyViewHolder5(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick((EXPLearningNews) v.getTag());
                            }
                        }
                    }
            );
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            if (hideNotLike) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags == null) {
                img_notlike.setVisibility(View.GONE);
            } else if (data.newsTags.size() <= 0) {
                img_notlike.setVisibility(View.GONE);
            } else {
                img_notlike.setVisibility(View.VISIBLE);
            }
            title.setText("" + data.title);
            className.setText(""+data.source);

            if(CommonUtil.isNullOrEmpty(data.source)){
                className.setVisibility(View.GONE);
            }else {
                className.setVisibility(View.VISIBLE);
            }
            comment.setText(parseHits(data.comment_count)+"评论");
            hits.setText(parseHits(data.hits)+"阅读");
            pubTime.setText(data.pubTimeDesc);
            if( "本地".equals(data.className) || "".equals( CommonUtil.null2String(data.className) ) || "国内".equals(data.className)){
                pubTime.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
            }else {
                pubTime.setVisibility(View.VISIBLE);
                comment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for video items (type 6). It shows only the item's photo, has no dislike icon, and
     * responds only to taps on the whole row.
     */
    public class MyViewHolder6 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;

        public MyViewHolder6(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick((EXPLearningNews) v.getTag());
                            }
                        }
                    }
            );
        }

        /**
         * Binds only the tag and the photo, so text fields on the video layout keep whatever that
         * layout defines.
         */
        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            avatar1.load("" + data.photo);
        }
    }

    /**
     * Holder for advert items (type 7), which are picked before any other type test; it shows a
     * single image and forwards row taps like the other holders.
     */
    public class MyViewHolder7 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;

        public MyViewHolder7(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // The advert image uses a ratio of 0.25, compared with the 0.6 set for the video and
            // wide-image rows.
            avatar1.setRatio(0.25f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLearningNews) v.getTag());
                    }
                }
            });
        }

        /**
         * The bound advert item becomes the view tag, so the click handler passes the advert entry
         * itself to the listener.
         */
        public void setData(int postion) {
            EXPLearningNews data = getItem(postion);
            itemView.setTag(data);
            avatar1.load("" + data.photo);
        }
    }

    /**
     * Holder for the banner row. onBindViewHolder passes it the whole header list rather than a
     * single item.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {

        /**
         * Hides the inherited itemView field behind a NewsBannerView-typed one so that
         * onBindViewHolder can call setData on it without a cast.
         */
        NewsBannerView itemView;

        public MyViewHolder0(View itemView) {
            super(itemView);
            this.itemView = (NewsBannerView) itemView;
            // This adapter never sets a tag on the banner view, so the item passed to the listener
            // is whatever tag the banner view itself carries, possibly null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick ((EXPLearningNews) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Callback the hosting screen supplies. Every holder except the banner passes the item bound
     * to the tapped row.
     */
    public interface OnClickListener {
        /**
         * Called for a tap on any row; for the banner it receives the banner view's tag instead of
         * a list item.
         */
        void onClick(EXPLearningNews data);

        /**
         * Called only from the dislike icon of the text rows (types 1 to 5), and only when that
         * icon is visible.
         */
        void onImgNotlike(EXPLearningNews data);
    }
}
