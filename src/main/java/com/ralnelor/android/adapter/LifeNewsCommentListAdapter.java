/*
 * Shows top-level comments in a RecyclerView, each row with an avatar, name, text, time, support
 * count and reply count. Binding stores the comment as the tag of the row, the support area and
 * the avatar. The three click handlers read it back and send it to onClick, onSupportComment or
 * onHeadImageClick. notifyByEXPLifeNewsCommentDetail and updateComment copy a fresh reply count
 * onto entries with a matching id and refresh them, while onDataChange refreshes one row found by
 * equality.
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
import com.ralnelor.android.entity.EXPLifeNewsCommentDetail;
import com.ralnelor.android.entity.EXPLifeNewsCommentList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.util.List;

@SuppressWarnings("ALL")
public class LifeNewsCommentListAdapter extends ArrayWapperRecycleAdapter<EXPLifeNewsCommentList> {
    /**
     * Matches by id, not by object, so a detail fetched separately can update the listed comment.
     * The loop does not stop at the first match, so every entry sharing that id is updated. Each
     * listed id must be non-null, because equals is called on it.
     */
    public void notifyByEXPLifeNewsCommentDetail(EXPLifeNewsCommentDetail data) {
        for (EXPLifeNewsCommentList obj : getmObjects()
                ) {
            if (obj.id.equals(data.id)) {
                obj.child_count = data.child_count;
                notifyItemChanged(obj);
            }
        }
    }

    private DisplayImageOptions options;

    /**
     * Same id-based update as the method above, taking a list entry instead of a detail object,
     * which helps when the comment was edited on another screen.
     */
    public void updateComment(EXPLifeNewsCommentList comment) {
        for (EXPLifeNewsCommentList obj : getmObjects()
                ) {
            if (obj.id.equals(comment.id)) {
                obj.child_count = comment.child_count;
                notifyItemChanged(obj);
            }
        }
    }

    private OnCommentListener listener;

    public LifeNewsCommentListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        // The same options are built in both constructors: the app icon while loading, disk and
        // memory caching, and EXIF-aware orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Starts the adapter with a given comment list instead of an empty one; otherwise it is the
     * same as the other constructor.
     */
    public LifeNewsCommentListAdapter(Activity context, List<EXPLifeNewsCommentList> commentList, OnCommentListener onCommentListener) {
        super(context, commentList);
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        EXPLifeNewsCommentList data = getItem(position);
        // All three tags are set again on each bind, so recycled holders report the comment now
        // shown to their click handlers.
        myViewHolder.itemView.setTag(data);
        myViewHolder.support_lay.setTag(data);
        myViewHolder.photoUrl.setTag(data);

        myViewHolder.nickName.setText("" + data.nick_name);
        myViewHolder.content.setText("" + data.content);
        myViewHolder.pubTimeDesc.setText("" + data.pubTimeDesc);
        myViewHolder.support.setText("" + data.comment_support);
        // String.format with %s prints the reply count as its text, e.g. 3 gives "3" followed by
        // the reply suffix.
        myViewHolder.child_count.setText(String.format("%s回复", data.child_count));

        setPhoto(data.user_photo, myViewHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.learningnews_comment_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * If loading finishes without a bitmap, the app icon is set so the avatar is not left empty.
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

    public void onDataChange(EXPLifeNewsCommentList comment) {
        // indexOf uses equals, so the comment must be an entry of this list, or equal to one;
        // otherwise nothing is refreshed.
        int index = getmObjects().indexOf(comment);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.pubTimeDesc)
        TextView pubTimeDesc;
        @ViewInject(R.id.support)
        TextView support;
        @ViewInject(R.id.support_lay)
        View support_lay;
        @ViewInject(R.id.child_count)
        TextView child_count;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields; the listeners below need support_lay and photoUrl to be
            // injected first.
            x.view().inject(this, itemView);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLifeNewsCommentList data = (EXPLifeNewsCommentList) v.getTag();
                    // A row that has not been bound has no tag, so its clicks are dropped rather
                    // than passing null.
                    if (data != null && listener != null) {
                        listener.onSupportComment(data);
                    }
                }
            });

            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLifeNewsCommentList data = (EXPLifeNewsCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onHeadImageClick(data);
                    }
                }
            });

            // Clicks on the support area or avatar go to their own handlers above; a click
            // anywhere else on the row goes here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLifeNewsCommentList data = (EXPLifeNewsCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }

    public interface OnCommentListener {

        void onClick(EXPLifeNewsCommentList comment);

        void onSupportComment(EXPLifeNewsCommentList comment);

        void onHeadImageClick(EXPLifeNewsCommentList comment);
    }
}
