/*
 * Shows a news feed in a RecyclerView, optionally topped by one banner row built from a separate
 * header list. getItemViewType picks each row's kind from the item's layoutType text,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder turns adapter positions back
 * into item indexes before the holder's setData fills its views. getItemViewType, getItemCount and
 * onBindViewHolder all shift positions by one while the header list is non-empty, so all three
 * must agree on that offset. Item holders store their bound item as the row view's tag, and row
 * clicks pass that tag to the single OnClickListener given at construction.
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
 * 新闻列表数据适配器
 */
public class NewsListAdapter extends ArrayWapperRecycleAdapter<EXPNewsList> {

    /**
     * Items shown by the banner row. It starts empty so the size checks that decide whether a
     * banner exists work before setHeader is called, and it must stay non-null because every one
     * of those checks dereferences it.
     */
    private List<EXPNewsList> header = new ArrayList<>();

    /**
     * The pattern "#.00" always prints two decimals but forces no leading digit, so 1.5 becomes
     * "1.50" and 0.5 becomes ".50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Receives the item of a tapped row or banner; when it is null, taps do nothing.
     */
    private OnClickListener listener;

    public NewsListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }


    /**
     * Replaces the banner items by reference and does not notify the adapter, so the caller must
     * refresh the list before the row count and the position offset change on screen.
     */
    public void setHeader(List<EXPNewsList> header) {
        this.header = header;
    }


    /**
     * Shortens a count for display. It finds the first bracket the count falls below, divides by
     * that bracket's unit and appends the Chinese unit word. Example: 12345 fails the 999 and 9999
     * checks and passes 99999, so 12345 / 10000 = 1.2345 is formatted as "1.23", giving "1.23万".
     * Counts below 999 come back as plain digits. Counts of 999999999 or more match no branch and
     * return an empty string.
     */
    String parseHits(int hits) {
        String res = "";
        if (hits < 999) {
            res = hits + "";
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
     * Returns 0 for the banner, which exists only at position 0 and only while the header list is
     * non-empty. Every other position is turned into an item index and classified by its
     * layoutType text.
     */
    public int getItemViewType(int position) {
        int viewType = 0;
        if (header.size() > 0 && position == 0) {
            viewType = 0;
        } else {
            // the banner header occupies the first row
            int itemPosition = header.size() > 0 ? position - 1 : position;
            String layoutType = CommonUtil.null2String(getItem(itemPosition).layoutType);
            int layoutIndex = -1;
            // Maps the four known layout names (single image left, single image right, single
            // image wide, multiple images wide) to 0 through 3. Any other text leaves -1.
            switch (layoutType) {
                case "单图居左":
                    layoutIndex = 0;
                    break;
                case "单图居右":
                    layoutIndex = 1;
                    break;
                case "单图横向":
                    layoutIndex = 2;
                    break;
                case "多图横向":
                    layoutIndex = 3;
                    break;


            }
            // Turns the layout index into view types 1 to 4. The value -1 falls to the default, so
            // an unknown layout is drawn like a single left image.
            switch (layoutIndex) {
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
                default:
                    viewType = 1;
                    break;
            }
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // The banner adds a row only while there is at least one news item. With a header but no
        // items the count stays 0, so the banner never shows on its own. Example: 5 items and a
        // non-empty header give 6.
        int advanceCount = super.getItemCount();
        if (advanceCount > 0 && header.size() > 0)
            advanceCount++;
        return advanceCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Item index for this position: one less when a banner occupies row 0, the same offset
        // getItemViewType uses.
        int postion = 0;
        if (header.size() > 0)
            postion = position - 1;
        else postion = position;
        // The banner holder gets the whole header list rather than a single item.
        if (position == 0 && getItemViewType(position) == 0) {
            MyViewHolder0 myViewHolder0 = (MyViewHolder0) viewHolder;
            myViewHolder0.itemView.setData(header);
        } else {
            // Each case casts to the holder class that onCreateViewHolder built for the same view
            // type, so the two switches must stay in step.
            switch (getItemViewType(position)) {
                case 1: {
                    MyViewHolder1 myViewHolder1 = (MyViewHolder1) viewHolder;
                    myViewHolder1.setData(postion);
                }
                break;
                case 2: {
                    MyViewHolder2 myViewHolder2 = (MyViewHolder2) viewHolder;
                    myViewHolder2.setData(postion);

                }
                break;
                case 3: {
                    MyViewHolder3 myViewHolder3 = (MyViewHolder3) viewHolder;
                    myViewHolder3.setData(postion);
                }
                break;
                case 4: {
                    MyViewHolder4 myViewHolder4 = (MyViewHolder4) viewHolder;
                    myViewHolder4.setData(postion);
                }
                break;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 builds the banner view in code. The other types inflate a layout with the
        // parent, for its layout params, but without attaching it, because RecyclerView adds the
        // view itself.
        switch (viewType) {
            case 0: {
                NewsBannerView itemView = new NewsBannerView(getContext());
                holder = new MyViewHolder0(itemView);
            }
            break;
            case 1: {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type1, viewGroup, false);
                holder = new MyViewHolder1(itemView);
            }
            break;
            case 2: {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type2, viewGroup, false);
                holder = new MyViewHolder2(itemView);
            }
            break;
            case 3: {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type3, viewGroup, false);
                holder = new MyViewHolder3(itemView);
            }
            break;
            case 4: {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type4, viewGroup, false);
                holder = new MyViewHolder4(itemView);
            }
            break;

            // An unexpected view type falls back to the single-left-image layout, matching the
            // default in getItemViewType.
            default:
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type1, viewGroup, false);
                holder = new MyViewHolder1(itemView);
                break;
        }

        return holder;
    }

    /**
     * Holds the banner. Its click handler forwards whatever EXPNewsList is stored as the banner
     * view's tag, and this adapter never sets that tag itself.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {
        NewsBannerView itemView;

        public MyViewHolder0(View itemView) {
            super(itemView);
            // Kept as a NewsBannerView so onBindViewHolder can call setData on it without a cast.
            this.itemView = (NewsBannerView) itemView;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPNewsList) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * Row for the single-image-left layout. Like the other item holders, it looks up its views
     * once and refills them from an item on every bind.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;

        public MyViewHolder1(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from itemView. This must run before img_notlike is used
            // below, or that field would still be null.
            x.view().inject(this, itemView);

            // Forwards the item that setData stored as this row's tag, so a tap reports the item
            // currently bound to the recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPNewsList) v.getTag());
                    }
                }
            });

            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                    }
                }
            });
        }

        /**
         * Takes an item index, not an adapter position, because onBindViewHolder has already
         * removed the banner offset.
         */
        public void setData(int postion) {
            EXPNewsList data = getItem(postion);
            // The row click handler reads this tag back.
            itemView.setTag(data);
            img_notlike.setTag(data);
            img_notlike.setVisibility(View.GONE);
            // Concatenating with "" turns a null field into the text "null" instead of throwing.
            title.setText("" + data.title);
            className.setText("" + data.source);
            // Comment and read counts pass through parseHits; for example, 12345 reads becomes
            // "1.23万阅读".
            comment.setText(parseHits(data.comment_count) + "评");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar.load("" + data.photo);
            // Visibility is set in both directions on every bind, so a recycled row that hid its
            // image shows it again for an item with a photo.
            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else avatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row for the single-image-right layout; it binds exactly like MyViewHolder1 but uses its own
     * layout file.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;

        public MyViewHolder2(View itemView) {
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

            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPNewsList data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            img_notlike.setVisibility(View.GONE);
            title.setText("" + data.title);
            className.setText("" + data.source);
            comment.setText(parseHits(data.comment_count) + "评");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar.load("" + data.photo);
            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else avatar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Row for the single-wide-image layout, which names its image view avatar1.
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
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
            x.view().inject(this, itemView);
            // The ratio is set once here, so the holder keeps it through every bind and recycle.
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick((EXPNewsList) v.getTag());
                    }
                }
            });

            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPNewsList data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            img_notlike.setVisibility(View.GONE);
            title.setText("" + data.title);
            className.setText("" + data.source);
            comment.setText(parseHits(data.comment_count) + "评");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            avatar1.load("" + data.photo);
            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar1.setVisibility(View.GONE);
            } else avatar1.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Row for the multi-image layout, which shows up to three pictures from the item's images
     * list.
     */
    public class MyViewHolder4 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.img_notlike)
        ImageView img_notlike;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.avatar2)
        AutoLoadImageView avatar2;
        @ViewInject(R.id.avatar3)
        AutoLoadImageView avatar3;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;

        public MyViewHolder4(View itemView) {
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

            img_notlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                    }
                }
            });
        }

        public void setData(int postion) {
            EXPNewsList data = getItem(postion);
            itemView.setTag(data);
            img_notlike.setTag(data);
            img_notlike.setVisibility(View.GONE);
            title.setText("" + data.title);
            className.setText("" + data.source);
            comment.setText(parseHits(data.comment_count) + "评");
            hits.setText(parseHits(data.hits) + "阅读");
            pubTime.setText(data.pubTimeDesc);
            // All three images are made visible first, because a recycled holder may have hidden
            // some of them for an earlier item with fewer pictures.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);

            // Only the first three images are used, and each missing picture hides its slot.
            // Example: two images load avatar1 and avatar2 and hide avatar3.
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
     * Callback for taps on rows; it receives the EXPNewsList taken from the tapped view's tag.
     */
    public interface OnClickListener {
        void onClick(EXPNewsList item);
    }
}
