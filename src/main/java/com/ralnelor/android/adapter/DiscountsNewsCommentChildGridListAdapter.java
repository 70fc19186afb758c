/*
 * Binds child comments to recycled list rows, showing each comment's author name, text, time
 * description, support count and avatar. getView reuses rows through a holder kept in the row's
 * tag. Each bind stores the current comment as the tag of the support area and the avatar, so
 * click handlers installed once per holder always report the comment the row now shows. Clicks go
 * to the OnCommentListener given at construction, and avatars load through the shared ImageLoader.
 */
package com.ralnelor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPDiscountsNewsCommentList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.util.List;

public class DiscountsNewsCommentChildGridListAdapter extends ArrayWapperAdapter<EXPDiscountsNewsCommentList> {
    /**
     * Receives support and avatar clicks; it may be null, and then clicks are ignored.
     */
    private OnCommentListener listener;
    /**
     * Avatar display settings shared by every row: app_icon while loading, caching in memory and
     * on disk, and EXIF orientation applied.
     */
    private DisplayImageOptions options;

    public DiscountsNewsCommentChildGridListAdapter(Context context, OnCommentListener onCommentChildListener) {
        super(context);
        listener = onCommentChildListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Builds the same image options as the other constructor, but also passes the given comment
     * list to the base adapter.
     */
    public DiscountsNewsCommentChildGridListAdapter(Activity context, List<EXPDiscountsNewsCommentList> list, OnCommentListener onCommentListener) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder, with its click handlers, is kept in the tag. Otherwise the holder created for
        // that row earlier is reused.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.learningnews_comment_child_list_item, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        EXPDiscountsNewsCommentList data = getItem(position);
        // The tags are reset on every bind because a recycled row keeps the handlers from its
        // first bind. Without this, a click would report the comment the row showed before.
        holder.support_lay.setTag(data);
        holder.photoUrl.setTag(data);
        // Concatenating with an empty string also converts non-string fields such as the support
        // count; a null field shows as the text "null".
        holder.nickName.setText("" + data.nick_name);
        holder.content.setText("" + data.content);
        holder.pubTimeDesc.setText("" + data.pubTimeDesc);
        holder.support.setText("" + data.comment_support);
        setPhoto(data.user_photo, holder.photoUrl);
        return convertView;
    }

    /**
     * Starts an asynchronous load of url into the avatar view. If loading finishes without a
     * bitmap, the app icon is set so the view is not left blank.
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

    /**
     * Ignores its argument and redraws every row, because this list adapter has no per-item
     * refresh.
     */
    public void onDataChange(EXPDiscountsNewsCommentList data) {
        notifyDataSetChanged();
    }

    public class MyViewHolder {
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
        @ViewInject(R.id.support_lay)
        View support_lay;

        public MyViewHolder(View view) {
            // Injection must run before the listeners are attached, because support_lay and
            // photoUrl stay null until it fills them from view.
            x.view().inject(this, view);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPDiscountsNewsCommentList comment = ((EXPDiscountsNewsCommentList) v.getTag());
                    // A row that has not been bound yet has no tag, and the listener is optional,
                    // so in either case the click does nothing.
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
        }
    }

    /**
     * Callbacks for row clicks; each one receives the comment bound to the clicked row.
     */
    public interface OnCommentListener {
        void onSupportComment(EXPDiscountsNewsCommentList comment);
        void onHeadImageClick(EXPDiscountsNewsCommentList comment);
    }
}
