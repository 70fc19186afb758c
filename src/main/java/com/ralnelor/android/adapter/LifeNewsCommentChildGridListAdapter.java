/*
 * Shows reply comments in an AdapterView, reusing convertView and keeping the holder as the view's
 * tag. Each bound item is stored as the tag of the support area and of the avatar. Their click
 * handlers read it back and send it to onSupportComment or onHeadImageClick. Avatars load through
 * the Universal Image Loader singleton with disk and memory caching, and the app icon is used
 * while loading and when no bitmap comes back.
 */
package com.ralnelor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPLifeNewsCommentList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.util.List;

public class LifeNewsCommentChildGridListAdapter extends ArrayWapperAdapter<EXPLifeNewsCommentList> {
    private DisplayImageOptions options;
    private OnCommentListener listener;

    public LifeNewsCommentChildGridListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        // The same display options are built in both constructors; they show the app icon while
        // loading, cache on disk and in memory, and honour EXIF orientation.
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
    public LifeNewsCommentChildGridListAdapter(Activity context, List<EXPLifeNewsCommentList> commentList, OnCommentListener onCommentListener) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        View view = convertView;
        if (convertView == null) {
            // Inflated with no parent, so the AdapterView supplies the layout params.
            view = getInflater().inflate(R.layout.learningnews_comment_child_list_item, null);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }

        EXPLifeNewsCommentList data = getItem(position);

        // The tags are set on each call so a reused view's click handlers report the comment now
        // shown, not the one from its earlier position.
        myViewHolder.support_lay.setTag(data);
        myViewHolder.photoUrl.setTag(data);

        myViewHolder.nickName.setText("" + data.nick_name);
        myViewHolder.content.setText("" + data.content);
        myViewHolder.pubTimeDesc.setText("" + data.pubTimeDesc);
        // The leading empty string turns the support count into text; a plain int passed to
        // setText would be read as a string resource id.
        myViewHolder.support.setText("" + data.comment_support);

        setPhoto(data.user_photo, myViewHolder.photoUrl);

        return view;
    }

    /**
     * Loads the image into the given view; if loading finishes without a bitmap, the app icon is
     * set so the avatar is not left blank.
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
     * Ignores its argument and redraws the whole list, because AdapterView has no per-item
     * refresh.
     */
    public void onDataChange(EXPLifeNewsCommentList comment) {
        notifyDataSetChanged();
    }

    /**
     * Plain holder, not a RecyclerView one, stored in the row view's tag by getView.
     */
    public class MyViewHolder {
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

        public MyViewHolder(View itemView) {
            // Fills the annotated fields from the row; the listeners below need support_lay and
            // photoUrl to be injected first.
            x.view().inject(this, itemView);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLifeNewsCommentList data = (EXPLifeNewsCommentList) v.getTag();
                    // Views that are not yet bound carry no tag, so a click on them is dropped.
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
        }
    }

    public interface OnCommentListener {

        void onSupportComment(EXPLifeNewsCommentList comment);

        void onHeadImageClick(EXPLifeNewsCommentList comment);
    }
}
