/*
 * Feeds a RecyclerView list of news items, optionally preceded by one banner row built from a
 * separate header list. getItemCount and getItemViewType shift positions by one when the header is
 * non-empty. onCreateViewHolder builds one holder per view type, and onBindViewHolder hands the
 * shifted index to that holder's setData, which reads the item from the base adapter. Each holder
 * stores its bound item as a view tag so that its click handlers can pass it to the shared
 * OnClickListener. The hideNotLike flag, fixed at construction, and parseHits are shared by all
 * holders.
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
import com.ralnelor.android.entity.EXPLifeNews;
import com.ralnelor.android.view.NewsBannerView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LifeNewsListAdapter extends ArrayWapperRecycleAdapter<EXPLifeNews> {

    /**
     * Replaces the banner's source list without notifying the adapter, so callers must refresh the
     * list for the banner row and the one-position shift to appear.
     */
    public void setHeader(List<EXPLifeNews> header) {
        this.header = header;
    }

    /**
     * A non-empty list means one extra row at position 0 and every data position moved down by
     * one; it starts empty, so there is no banner by default.
     */
    private List<EXPLifeNews> header = new ArrayList<EXPLifeNews>();
    /**
     * When true, every holder hides the not-like icon whatever tags the item has.
     */
    private Boolean hideNotLike = false;
    /**
     * Receives item taps and not-like taps from every holder; each handler checks for null, so
     * with no listener taps do nothing.
     */
    private OnClickListener listener;

    public LifeNewsListAdapter(Context context, OnClickListener listener, Boolean hideNotlike) {
        super(context);
        this.listener = listener;
        this.hideNotLike = hideNotlike;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //覆写此方法可完成绑定数据

        int postion = position;
        if (header.size() > 0)
            postion--;

        // Only position 0 can be the banner, and only when a header exists; the type check keeps
        // the first news item from being bound as the banner when the header is empty.
        if (position == 0 && getItemViewType(position) == 0) {
            MyViewHolder0 myViewHolder0 = (MyViewHolder0) viewHolder;
            myViewHolder0.itemView.setData(header);
        } else {
            // Past the banner getItemViewType only returns 1 to 5, so every row reaching this
            // switch matches a case.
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
     * Always two decimal places, e.g. 1.5 formats as "1.50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Shortens a count with Chinese magnitude units by finding the band the count falls in and
     * dividing by that band's unit. For example, 12345 is below 99999, so 12345 / 10000 = 1.2345
     * formats to "1.23万", while 500 stays "500". Band edges sit one below each power of ten, so
     * 999 already becomes 0.999, shown as "1.00千". Counts of 999999999 or more match no band and
     * return an empty string, and negative counts come back as plain digits.
     */
    String parseHits(int hits) {
        String res = "";
        if (hits < 999) {
            res = "" + hits;
        } else if (hits < 9999) {
            res = df.format(((double) hits / 1000)) + "千";
        } else if (hits < 99999) {
            res = df.format(((double) hits / 10000)) + "万";
        } else if (hits < 999999) {
            res = df.format(((double) hits / 100000)) + "十万";
        } else if (hits < 9999999) {
            res = df.format(((double) hits / 1000000)) + "百万";
        } else if (hits < 99999999) {
            res = df.format(((double) hits / 10000000)) + "千万";
        } else if (hits < 999999999) {
            res = df.format(((double) hits / 100000000)) + "亿";
        }

        return res;
    }

    /**
     * Returns 0 for the banner and otherwise 1 to 5 from the item's layoutType text. The text is
     * first mapped to a code string and then to the int, and the position is shifted past the
     * banner before the lookup.
     */
    @Override
    public int getItemViewType(int position) {
        if (header.size() > 0 && position == 0) {
            return 0;
        }
        if (header.size() > 0)
            position--;

        EXPLifeNews item = this.getItem(position);
        //1：单图居左
        //2：单图居右
        //3：单图横向
        //4：多图横向
        //5：无图
        String layoutType = CommonUtil.null2String(item.layoutType);
        // Only these five labels are recognised; any other text becomes the code "-1".
        switch (layoutType) {
            case "单图居左": layoutType = "1" ; break;
            case "单图居右": layoutType = "2" ; break;
            case "单图横向": layoutType = "3" ; break;
            case "多图横向": layoutType = "4" ; break;
            case "无图": layoutType = "5" ; break;
            default: layoutType = "-1" ; break;
        }
        switch (layoutType) {
            // The default label sits before case "1" and falls through into it, so "-1", and
            // therefore any unknown layout, renders as type 1.
            default:
            case "1":
                return 1;
            case "2":
                return 2;
            case "3":
                return 3;
            case "4":
                return 4;
            case "5":
                return 5;

        }
    }

    @Override
    public int getItemCount() {
        // The banner row is added only when there is at least one news item, so a header with an
        // empty news list shows nothing at all.
        int count = super.getItemCount();
        if (count > 0 && header.size() > 0)
            count++;
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //覆写此方法可创建自己的ViewHolder
        RecyclerView.ViewHolder holder;
        View view;
        // View types match getItemViewType. Type 5 inflates news_list_item_type0 into
        // MyViewHolder5, which binds no image, and any other type falls back to the type-1 layout
        // and holder.
        switch (viewType) {
            case 0:
                // The banner view is created in code with the adapter's context instead of being
                // inflated.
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
        }
        return holder;
    }


    /**
     * Callback for item taps (onClick) and taps on the not-like icon (onImgNotlike); both receive
     * the item stored as the tapped view's tag.
     */
    public interface OnClickListener {
        void onClick(EXPLifeNews exp);

        void onImgNotlike(EXPLifeNews exp);
    }


    /**
     * Holder for type 1. Its annotated fields are filled by x.view().inject from the matching ids
     * in the constructor, and the listeners below need that to have run first.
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
            x.view().inject(this, itemView);

            // Listeners are attached once per holder and read the item from the view tag at tap
            // time, so a recycled holder reports whichever item setData bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLifeNews) v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLifeNews) v.getTag());
                    }

                }
            });

        }

        /**
         * postion is already the data index with the banner offset removed by the caller. The tags
         * are set first so that taps on either view report this item.
         */
        public void setData(int postion) {
            EXPLifeNews exp = getItem(postion);
            itemView.setTag(exp);
            img_notlike.setTag(exp);

            // The icon is hidden when hiding is turned on or the item has no tags, and shown
            // otherwise.
            if (hideNotLike)
                img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags == null)
                img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags.size() <= 0)
                img_notlike.setVisibility(View.GONE);
            else
                img_notlike.setVisibility(View.VISIBLE);

            // String concatenation turns a null title into the text "null".
            title.setText("" + exp.title);
            className.setText("" + exp.source);
            // The source text is always set, but the label collapses when CommonUtil.isNullOrEmpty
            // reports the source as empty.
            if (CommonUtil.isNullOrEmpty(exp.source))
                className.setVisibility(View.GONE);
            else
                className.setVisibility(View.VISIBLE);
            // Both counts go through parseHits; for example, 2500 comments show as "2.50千评论".
            comment.setText(parseHits(exp.comment_count) + "评论");
            hits.setText(parseHits(exp.hits) + "阅读");
            pubTime.setText(exp.pubTimeDesc);
            // load runs even for an empty photo value. Both visibility branches are set because a
            // recycled holder may still be hiding, or showing, the image from its previous item.
            avatar.load("" + exp.photo);
            if (CommonUtil.isNullOrEmpty(exp.photo))
                avatar.setVisibility(View.GONE);
            else
                avatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for type 2; its binding matches type 1 and only the inflated layout differs.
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
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick((EXPLifeNews) v.getTag());
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLifeNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLifeNews exp = getItem(postion);
            itemView.setTag(exp);
            img_notlike.setTag(exp);
            if (hideNotLike) img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags == null) img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags.size() <= 0) img_notlike.setVisibility(View.GONE);
            else img_notlike.setVisibility(View.VISIBLE);

            title.setText("" + exp.title);
            className.setText("" + exp.source);
            if (CommonUtil.isNullOrEmpty(exp.source)) className.setVisibility(View.GONE);
            else className.setVisibility(View.VISIBLE);
            comment.setText(parseHits(exp.comment_count) + "评论");
            hits.setText(parseHits(exp.hits) + "阅读");
            pubTime.setText(exp.pubTimeDesc);
            avatar.load("" + exp.photo);
            if (CommonUtil.isNullOrEmpty(exp.photo)) avatar.setVisibility(View.GONE);
            else avatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for type 3; it binds like type 1, but the photo goes into avatar1.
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
            // Applied once when the holder is created, so every item later bound to this holder
            // keeps the same ratio.
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLifeNews) v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLifeNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLifeNews exp = getItem(postion);
            itemView.setTag(exp);
            img_notlike.setTag(exp);
            if (hideNotLike) img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags == null) img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags.size() <= 0) img_notlike.setVisibility(View.GONE);
            else img_notlike.setVisibility(View.VISIBLE);
            title.setText("" + exp.title);
            className.setText("" + exp.source);
            if (CommonUtil.isNullOrEmpty(exp.source)) className.setVisibility(View.GONE);
            else className.setVisibility(View.VISIBLE);
            comment.setText(parseHits(exp.comment_count) + "评论");
            hits.setText(parseHits(exp.hits) + "阅读");
            pubTime.setText(exp.pubTimeDesc);
            avatar1.load("" + exp.photo);
            if (CommonUtil.isNullOrEmpty(exp.photo)) avatar1.setVisibility(View.GONE);
            else avatar1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Banner holder. The field shadows ViewHolder.itemView with the NewsBannerView type so
     * onBindViewHolder can call setData(header) on it directly.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {
        NewsBannerView itemView;

        public MyViewHolder0(View itemView) {
            super(itemView);
            this.itemView = (NewsBannerView) itemView;
            // No setData here sets a tag, so the item passed on is whatever tag the NewsBannerView
            // itself holds.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLifeNews) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Holder for type 4, which shows up to three images from exp.images instead of the single
     * photo.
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
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLifeNews) v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLifeNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPLifeNews exp = getItem(postion);
            itemView.setTag(exp);
            img_notlike.setTag(exp);
            if (hideNotLike) img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags == null) img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags.size() <= 0) img_notlike.setVisibility(View.GONE);
            else img_notlike.setVisibility(View.VISIBLE);
            title.setText("" + exp.title);
            className.setText("" + exp.source);
            if (CommonUtil.isNullOrEmpty(exp.source)) className.setVisibility(View.GONE);
            else className.setVisibility(View.VISIBLE);
            comment.setText(parseHits(exp.comment_count) + "评论");
            hits.setText(parseHits(exp.hits) + "阅读");
            pubTime.setText(exp.pubTimeDesc);
            // All three views are made visible first because a recycled holder may still have some
            // hidden from an earlier item with fewer images.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);
            // exp.images must be non-null, since size() is called on it. Only the first three URLs
            // are used: with two, the third view is hidden; with one, the second and third; with
            // none, all three.
            if (exp.images.size() >= 3) {
                avatar1.load(exp.images.get(0));
                avatar2.load(exp.images.get(1));
                avatar3.load(exp.images.get(2));
            } else if (exp.images.size() == 2) {
                avatar1.load(exp.images.get(0));
                avatar2.load(exp.images.get(1));
                avatar3.setVisibility(View.GONE);
            } else if (exp.images.size() == 1) {
                avatar1.load(exp.images.get(0));
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            } else if (exp.images.size() == 0) {
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for type 5, which has no image view; it binds the same text fields and not-like icon
     * as type 1.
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
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPLifeNews) v.getTag());
                    }
                }
            });
            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImgNotlike((EXPLifeNews) v.getTag());
                    }
                }
            });

        }

        public void setData(int postion) {
            EXPLifeNews exp = getItem(postion);
            itemView.setTag(exp);
            img_notlike.setTag(exp);

            if (hideNotLike)
                img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags == null)
                img_notlike.setVisibility(View.GONE);
            else if (exp.newsTags.size() <= 0)
                img_notlike.setVisibility(View.GONE);
            else
                img_notlike.setVisibility(View.VISIBLE);

            title.setText("" + exp.title);
            className.setText("" + exp.source);
            if (CommonUtil.isNullOrEmpty(exp.source))
                className.setVisibility(View.GONE);
            else
                className.setVisibility(View.VISIBLE);
            comment.setText(parseHits(exp.comment_count) + "评论");
            hits.setText(parseHits(exp.hits) + "阅读");
            pubTime.setText(exp.pubTimeDesc);

        }
    }

}
