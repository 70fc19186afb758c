/*
 * Shows top-level comments in a RecyclerView, one row per comment with author, text, time, support
 * count, reply count and avatar. onCreateViewHolder inflates a row, and its holder installs click
 * handlers once. onBindViewHolder then tags the row, its support area and its avatar with the
 * current comment, so those handlers report it to the OnCommentListener. Callers refresh rows
 * after a change in one of two ways: by id, through notifyByEXPDiscountsNewsCommentDetail or
 * updateComment, which copy a new reply count into the matching items; or through onDataChange,
 * which redraws one item found by equality.
 */
package com.ralnelor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPDiscountsNewsCommentDetail;
import com.ralnelor.android.entity.EXPDiscountsNewsCommentList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.util.List;

public class DiscountsNewsCommentListAdapter extends ArrayWapperRecycleAdapter<EXPDiscountsNewsCommentList> {
    private OnCommentListener listener;
    private DisplayImageOptions options;

    /**
     * Copies the reply count from a detail into each held comment that has the same id, then
     * redraws that comment. The stored item's id is the receiver of equals, so every held item
     * needs a non-null id. When several items share the id, all of them are updated and redrawn.
     */
    public void notifyByEXPDiscountsNewsCommentDetail(EXPDiscountsNewsCommentDetail detail) {
        for (EXPDiscountsNewsCommentList info : getmObjects()) {
            if (info.id.equals(detail.id)) {
                info.child_count = detail.child_count;
                notifyItemChanged(info);
            }
        }
    }

    /**
     * Uses the same id matching and reply-count copy as notifyByEXPDiscountsNewsCommentDetail, but
     * takes the count from another comment instance.
     */
    public void updateComment(EXPDiscountsNewsCommentList comment) {
        for (EXPDiscountsNewsCommentList info : getmObjects()) {
            if (info.id.equals(comment.id)) {
                info.child_count = comment.child_count;
                notifyItemChanged(info);
            }
        }
    }

    public DiscountsNewsCommentListAdapter(Context context, OnCommentListener onCommentListener) {
        super(context);
        listener = onCommentListener;
        // Avatar options: app_icon while loading, caching in memory and on disk, and EXIF
        // orientation honoured; the other constructor builds the same set.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public DiscountsNewsCommentListAdapter(Activity context, List<EXPDiscountsNewsCommentList> list, OnCommentListener onCommentListener) {
        super(context, list);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Created once per inflated row. Its handlers read the comment from the clicked view's tag,
     * which onBindViewHolder replaces on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.pubTimeDesc)
        TextView pubTimeDesc;
        @ViewInject(R.id.support)
        TextView support;
        @ViewInject(R.id.child_count)
        TextView child_count;
        @ViewInject(R.id.support_lay)
        View support_lay;

        public MyViewHolder(View view) {
            super(view);
            // Injection must come before the listeners are attached, since the annotated fields
            // are null until it fills them from view.
            x.view().inject(this, view);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPDiscountsNewsCommentList comment = ((EXPDiscountsNewsCommentList) v.getTag());
                    if (comment != null && listener != null) {
                        listener.onSupportComment(comment);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPDiscountsNewsCommentList comment = ((EXPDiscountsNewsCommentList) v.getTag());
                    if (comment != null && listener != null) {
                        listener.onHeadImageClick(comment);
                    }
                }
            });
            // A click elsewhere on the row reports the comment through onClick; the support area
            // and the avatar have their own handlers.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPDiscountsNewsCommentList comment = (EXPDiscountsNewsCommentList) v.getTag();
                    if (comment != null && listener != null) {
                        listener.onClick(comment);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        EXPDiscountsNewsCommentList data = getItem(i);
        // All three tags are set so each of the three handlers finds this position's comment, not
        // the one a reused holder showed before.
        holder.itemView.setTag(data);
        holder.support_lay.setTag(data);
        holder.photoUrl.setTag(data);
        holder.nickName.setText("" + data.nick_name);
        holder.content.setText("" + data.content);
        holder.pubTimeDesc.setText("" + data.pubTimeDesc);
        holder.support.setText("" + data.comment_support);
        // Puts the reply count before the reply label, so a count of 3 shows as "3回复".
        holder.child_count.setText(String.format("%s回复", data.child_count));
        setPhoto(data.user_photo, holder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params, while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.learningnews_comment_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Loads url asynchronously into the avatar view. If loading completes with no bitmap, the app
     * icon is shown instead.
     */
    public void setPhoto(String url, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    public void onDataChange(EXPDiscountsNewsCommentList comment) {
        // indexOf finds the first item equal to comment under the entity's equals. A comment not
        // in the list gives -1, and then nothing is redrawn.
        int index = getmObjects().indexOf(comment);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }


    /**
     * Callbacks for row, support and avatar clicks; each receives the comment of the clicked row.
     */
    public interface OnCommentListener {
        void onClick(EXPDiscountsNewsCommentList comment);

        void onSupportComment(EXPDiscountsNewsCommentList comment);

        void onHeadImageClick(EXPDiscountsNewsCommentList comment);
    }
}
