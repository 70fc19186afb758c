/*
 * Binds news comments to RecyclerView rows that show an avatar, nickname, text, publish time,
 * support count and reply count, and routes three kinds of tap to a listener supplied by the
 * caller. onCreateViewHolder inflates a row, and MyViewHolder wires its click handlers once.
 * onBindViewHolder then sets the current comment as the tag of the row, the support area and the
 * avatar, so each handler reads the comment on display when it fires.
 * notifyByEXPCityNewsCommentDetail and updateComment copy a fresh reply count onto list entries
 * that match by id and ask for those rows to be redrawn. onDataChange redraws the one row found by
 * list position.
 */
package com.ralnelor.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPCityNewsCommentDetail;
import com.ralnelor.android.entity.EXPCityNewsCommentList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.util.List;

public class CityNewsCommentListAdapter extends ArrayWapperRecycleAdapter<EXPCityNewsCommentList> {
    private DisplayImageOptions options;
    private OnCommentListener listener;

    /**
     * Scans the whole list instead of stopping at the first match, so every entry sharing the id
     * gets the new reply count. Each entry's id must be non-null, because equals is called on it.
     */
    public void notifyByEXPCityNewsCommentDetail(EXPCityNewsCommentDetail data) {
        for (EXPCityNewsCommentList obj : getmObjects()) {
            if (obj.id.equals(data.id)) {
                obj.child_count = data.child_count;
                notifyItemChanged(obj);
            }
        }
    }

    /**
     * Same id matching and reply-count copy as notifyByEXPCityNewsCommentDetail, but the source is
     * another list entry, such as an updated copy of a comment.
     */
    public void updateComment(EXPCityNewsCommentList comment) {
        for (EXPCityNewsCommentList obj : getmObjects()) {
            if (obj.id.equals(comment.id)) {
                obj.child_count = comment.child_count;
                notifyItemChanged(obj);
            }
        }
    }

    public CityNewsCommentListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        // Shared by every avatar load: it shows the app icon while loading, caches in memory and
        // on disk, and applies EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public CityNewsCommentListAdapter(Context context, List<EXPCityNewsCommentList> commentList, OnCommentListener onCommentListener) {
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
        EXPCityNewsCommentList data = getItem(position);
        // The row, support area and avatar all carry the bound comment, so their handlers report
        // the comment on display after the row is recycled.
        myViewHolder.itemView.setTag(data);
        myViewHolder.support_lay.setTag(data);
        myViewHolder.photoUrl.setTag(data);
        myViewHolder.nickName.setText(data.nick_name + "");
        myViewHolder.content.setText(data.content + "");
        myViewHolder.pubTimeDesc.setText(data.pubTimeDesc + "");
        myViewHolder.support.setText(data.comment_support + "");
        // Builds the reply label from the count: a child_count of 3 becomes "3回复".
        myViewHolder.child_count.setText(String.format("%s回复", data.child_count));
        setPhoto(data.user_photo, myViewHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attach set to false applies the row's layout params, and leaves
        // attaching to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.learningnews_comment_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Starts an asynchronous load into the given avatar view. If loading completes with a null
     * bitmap, the view is set back to the app icon.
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

    public void onDataChange(EXPCityNewsCommentList comment) {
        // indexOf matches by the entry's equals. A comment that is not in the list gives -1, and
        // nothing is redrawn.
        int index = getmObjects().indexOf(comment);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Receives the comment for an avatar tap, a support tap or a tap anywhere else on the row.
     * When no listener was supplied, all three are dropped.
     */
    public interface OnCommentListener {
        void onHeadImageClick(EXPCityNewsCommentList comment);

        void onSupportComment(EXPCityNewsCommentList comment);

        void onClick(EXPCityNewsCommentList comment);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
            // Must run before the listeners are attached, because it fills the @ViewInject fields
            // below. Until then support_lay and photoUrl are null.
            x.view().inject(this, view);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPCityNewsCommentList data = (EXPCityNewsCommentList) v.getTag();
                    if (data == null) return;
                    if (listener != null) {
                        listener.onSupportComment(data);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPCityNewsCommentList data = (EXPCityNewsCommentList) v.getTag();
                    if (data == null) return;
                    if (listener != null) {
                        listener.onHeadImageClick(data);
                    }
                }
            });
            // The row root has a separate handler from the support area and avatar, so a tap on
            // either of those goes only to its own callback, not to onClick as well.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPCityNewsCommentList data = (EXPCityNewsCommentList) v.getTag();
                    // Ignores a tap on a row that onBindViewHolder has not yet tagged with a
                    // comment.
                    if (data == null) return;
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }

        @ViewInject(R.id.child_count)
        TextView child_count;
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
    }
}
