/*
 * Feeds a RecyclerView of education news, optionally topped by one banner row built from a
 * separate header list. getItemCount adds that banner row only when both the header list and the
 * item list are non-empty, and getItemViewType and onBindViewHolder then shift every adapter
 * position down by one to reach the wrapped item. Each item's layoutType string picks one of four
 * row holders, which onCreateViewHolder builds and whose setData fills text, counts and images.
 * Every row stores its item as the view tag, so the click handler built once per holder reports
 * the item currently bound to the shared OnClickListener.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPEducationNews;
import com.ralnelor.android.view.NewsBannerView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EducationNewsListAdapter extends ArrayWapperRecycleAdapter<EXPEducationNews> {

    /**
     * Receives taps from every holder; may be null, in which case the click handlers do nothing.
     */
    private OnClickListener listener;
    /**
     * Items for the banner row; must not be null, since size() is read on every count, type and
     * bind call. While it has entries, adapter position 0 is the banner.
     */
    private List<EXPEducationNews> header = new ArrayList<>();

    public EducationNewsListAdapter(Context cxt, OnClickListener listener) {
        super(cxt);
        this.listener = listener;
    }

    /**
     * Stores the list reference as given and notifies nothing, so the adapter must be refreshed
     * for the banner row and the position shift to appear.
     */
    public void setHeader(List<EXPEducationNews> header) {
        this.header = header;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Maps adapter position to item index: with a banner, adapter position 3 reads item 2;
        // without one, positions and indexes match.
        int postion = header.size() > 0 ? i - 1 : i;

        // getItemViewType returns 0 only for the banner at position 0, because every item row is
        // remapped to a type from 1 to 4.
        if (i == 0 && getItemViewType(i) == 0) {
            MyViewHolder0 h = (MyViewHolder0) holder;
            h.itemView.setData(header);
        } else {
            switch (getItemViewType(i)) {
                case 1: {
                    MyViewHolder1 h = (MyViewHolder1) holder;
                    h.setData(postion);
                    break;
                }
                case 2: {
                    MyViewHolder2 h = (MyViewHolder2) holder;
                    h.setData(postion);
                    break;
                }
                case 3: {
                    MyViewHolder3 h = (MyViewHolder3) holder;
                    h.setData(postion);
                    break;
                }
                case 4: {
                    MyViewHolder4 h = (MyViewHolder4) holder;
                    h.setData(postion);
                    break;
                }
            }
        }
    }

    /**
     * Shared by parseHits; the pattern always keeps two decimal places, so 1.5 is printed as
     * "1.50".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Shortens a count by dividing it by the power of ten of the matching Chinese unit and
     * appending that unit. Example: 1500 is not below 999 but is below 9999, so 1.5 prints as
     * "1.50" plus 千; 23456 gives 2.3456, which rounds to "2.35" plus 万. Counts under 999,
     * including negatives, print as plain integers. A count of 999999999 or more matches no branch
     * and yields an empty string.
     */
    String parseHits(int hits) {
        String res = "";
        if (hits < 999) {
            res = hits + "";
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
        int viewType = 0;
        // The banner takes position 0 only while the header list has entries.
        if (header.size() > 0 && position == 0) {
            viewType = 0;
        } else {
            // Applies the same one-step shift as onBindViewHolder, so getItem receives an index
            // into the wrapped list.
            int postion = header.size() > 0 ? position - 1 : position;
            // The layout name passes through CommonUtil.null2String before the string switch. Any
            // value other than the four case labels gets -1.
            String layoutType = CommonUtil.null2String(getItem(postion).layoutType);
            switch (layoutType) {
                case "单图居右":
                    viewType = 1;
                    break;
                case "单图居左":
                    viewType = 0;
                    break;
                case "单图横向":
                    viewType = 2;
                    break;
                case "多图横向":
                    viewType = 3;
                    break;
                default:
                    viewType = -1;
                    break;
            }


            // shift by one, view type 0 is reserved for the banner header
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
                // Unknown layouts (-1) end up as type 1, the same row as 单图居左. The final types are
                // 1 for 单图居左 or unknown, 2 for 单图居右, 3 for 单图横向 and 4 for 多图横向.
                default:
                    viewType = 1;
                    break;
            }
        }


        return viewType;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with a non-empty header give 6 rows. 0 items give 0 rows, so the banner
        // is not shown while the list is empty, even if the header has entries.
        int advanceCount = super.getItemCount();
        return advanceCount > 0 ? (header.size() > 0 ? advanceCount + 1 : advanceCount) : advanceCount;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 0: {
                // The banner is constructed in code with the adapter's context rather than
                // inflated from a layout.
                view = new NewsBannerView(getContext());
                holder = new MyViewHolder0(view);
                break;
            }
            case 1: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type1, viewGroup, false);
                holder = new MyViewHolder1(view);
                break;
            }
            case 2: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type2, viewGroup, false);
                holder = new MyViewHolder2(view);
                break;
            }
            case 3: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type3, viewGroup, false);
                holder = new MyViewHolder3(view);
                break;
            }
            case 4: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type4, viewGroup, false);
                holder = new MyViewHolder4(view);
                break;
            }
            // Any other type falls back to the type-1 layout and holder.
            default: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_list_item_type1, viewGroup, false);
                holder = new MyViewHolder1(view);
                break;
            }
        }
        return holder;
    }

    /**
     * Holds the banner view, which is bound with the whole header list rather than a single item.
     */
    public class MyViewHolder0 extends RecyclerView.ViewHolder {
        NewsBannerView itemView;

        public MyViewHolder0(View itemView) {
            super(itemView);
            this.itemView = (NewsBannerView) itemView;
            // onBindViewHolder passes the banner only the header list and sets no tag, so the item
            // reported is whatever tag the banner view itself holds.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPEducationNews) view.getTag());
                    }
                }
            });
        }

    }

    /**
     * Row holder for view type 1, which also covers unknown layouts, inflated from
     * news_list_item_type1.
     */
    public class MyViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;

        public MyViewHolder1(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields from the inflated row; this must run before any of them
            // is used, including in setData.
            x.view().inject(this, itemView);
            // Registered once per holder. The item comes from the tag that setData replaces on
            // every rebind, so recycled rows report their current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPEducationNews) view.getTag());
                    }
                }
            });
        }

        /**
         * Takes an item index that has already been shifted past the banner.
         */
        public void setData(int postion) {
            itemView.setTag(getItem(postion));
            title.setText(getItem(postion).title + "");
            className.setText(getItem(postion).source + "");
            // Both counts go through parseHits; for example, 1500 comments show as "1.50千评论".
            comment.setText(parseHits(getItem(postion).comment_count) + "评论");
            hits.setText(parseHits((getItem(postion).hits)) + "阅读");

            pubTime.setText(getItem(postion).pubTimeDesc);
            // A null photo becomes the text "null" through string concatenation; the check below
            // hides the image for null or empty values.
            avatar.load(getItem(postion).photo + "");
            if (CommonUtil.isNullOrEmpty(getItem(postion).photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Type-2 holder built from news_list_item_type2, with the same fields and binding as
     * MyViewHolder1.
     */
    public class MyViewHolder2 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;


        public MyViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPEducationNews) view.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            itemView.setTag(getItem(postion));
            title.setText(getItem(postion).title + "");
            className.setText(getItem(postion).source + "");
            comment.setText(parseHits(getItem(postion).comment_count) + "评论");
            hits.setText(parseHits(getItem(postion).hits) + "阅读");
            pubTime.setText(getItem(postion).pubTimeDesc);
            avatar.load(getItem(postion).photo + "");
            if (CommonUtil.isNullOrEmpty(getItem(postion).photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Type-3 holder with a single image view, avatar1, inflated from news_list_item_type3.
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;


        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // Set once at creation, so it applies to every item this holder is later bound to.
            avatar1.setRatio(0.6f);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPEducationNews) view.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            itemView.setTag(getItem(postion));
            title.setText(getItem(postion).title + "");
            className.setText(getItem(postion).source + "");
            comment.setText(parseHits(getItem(postion).comment_count) + "评论");
            hits.setText(parseHits(getItem(postion).hits) + "阅读");
            pubTime.setText(getItem(postion).pubTimeDesc);
            avatar1.load(getItem(postion).photo + "");
            if (CommonUtil.isNullOrEmpty(getItem(postion).photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Type-4 holder showing up to three pictures taken from the item's images list.
     */
    public class MyViewHolder4 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.avatar2)
        AutoLoadImageView avatar2;
        @ViewInject(R.id.avatar3)
        AutoLoadImageView avatar3;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;


        public MyViewHolder4(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPEducationNews) view.getTag());
                    }
                }
            });
        }

        public void setData(int postion) {
            itemView.setTag(getItem(postion));
            title.setText(getItem(postion).title + "");
            className.setText(getItem(postion).source + "");
            comment.setText(parseHits(getItem(postion).comment_count) + "评论");
            hits.setText(parseHits(getItem(postion).hits) + "阅读");

            pubTime.setText(getItem(postion).pubTimeDesc);
            // Holders are recycled, so all three images are made visible again before the branches
            // below hide the ones this item does not use.
            avatar1.setVisibility(View.VISIBLE);
            avatar2.setVisibility(View.VISIBLE);
            avatar3.setVisibility(View.VISIBLE);

            // images must not be null. Example: two URLs fill avatar1 and avatar2 and hide
            // avatar3; with more than three, only the first three are shown.
            if (getItem(postion).images.size() >= 3) {
                avatar1.load(getItem(postion).images.get(0));
                avatar2.load(getItem(postion).images.get(1));
                avatar3.load(getItem(postion).images.get(2));
            } else if (getItem(postion).images.size() == 2) {
                avatar1.load(getItem(postion).images.get(0));
                avatar2.load(getItem(postion).images.get(1));
                avatar3.setVisibility(View.GONE);
            } else if (getItem(postion).images.size() == 1) {
                avatar1.load(getItem(postion).images.get(0));
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            } else if (getItem(postion).images.size() == 0) {
                avatar1.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                avatar3.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Receives the bound item of the tapped row.
     */
    public interface OnClickListener {
        void onClick(EXPEducationNews data);
    }


}
