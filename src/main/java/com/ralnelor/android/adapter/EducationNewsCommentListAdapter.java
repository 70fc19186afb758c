/*
 * Binds comment entities to RecyclerView rows. onCreateViewHolder inflates a row and builds a
 * holder that attaches its click handlers once, and onBindViewHolder fills the text, the reply
 * count and the avatar for a position. Each bind stores the entity as the tag of the support area
 * and the avatar, so the handlers forward the row's current comment to the OnCommentListener.
 * onDataChange locates a comment in the backing list and redraws only that row.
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
import com.ralnelor.android.entity.EXPEducationNewsCommentList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.util.List;

public class EducationNewsCommentListAdapter extends ArrayWapperRecycleAdapter<EXPEducationNewsCommentList> {
    /**
     * Avatar display settings built once per adapter and reused for every bind: app icon
     * placeholder, memory and disk caching, and EXIF-aware rotation.
     */
    private DisplayImageOptions options;
    /**
     * Target for support and avatar taps; when null, taps are ignored.
     */
    private OnCommentListener listener;


    public EducationNewsCommentListAdapter(Context context,OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    public EducationNewsCommentListAdapter(Activity context, List<EXPEducationNewsCommentList> commentList, OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder returns only MyViewHolder instances.
        MyViewHolder myViewHolder = (MyViewHolder)viewHolder;
        EXPEducationNewsCommentList data = getItem(position);
        // Rebinding a reused holder must replace these tags, or its click handlers would report
        // the comment it showed before.
        myViewHolder.support_lay.setTag(data);
        myViewHolder.photoUrl.setTag(data);
        // Concatenating with an empty string turns each field into text; a null field is shown as
        // the word null.
        myViewHolder.nickName.setText(data.nick_name + "");
        myViewHolder.content.setText(data.content + "");
        myViewHolder.pubTimeDesc.setText(data.pubTimeDesc + "");
        myViewHolder.support.setText(data.comment_support + "");
        // The reply count is inserted through %s ahead of a fixed suffix, so a count of 3 becomes
        // "3回复", and a null count becomes "null回复".
        myViewHolder.child_count.setText(String.format("%s回复", data.child_count));
        setPhoto(data.user_photo,myViewHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // parameters and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.learningnews_comment_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    /**
     * Loads the avatar asynchronously with the shared options; when the load completes with no
     * bitmap, the app icon is put in place.
     */
    public void setPhoto(String url,final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }


    public void onDataChange(EXPEducationNewsCommentList comment) {
        // The position is found by equals in the list returned by getmObjects. For example, a
        // comment at index 4 rebinds only row 4, while an absent comment gives -1 and nothing is
        // redrawn.
        int index = getmObjects().indexOf(comment);
        if(index>=0){
            notifyItemChanged(index);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.support_lay)
        View support_lay;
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
        @ViewInject(R.id.child_count)
        TextView child_count;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fields must be injected from itemView before the listeners below are set on them.
            x.view().inject(this, itemView);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag carries the comment bound last by onBindViewHolder, or null before
                    // the first bind, which the check below skips.
                    EXPEducationNewsCommentList data=  (EXPEducationNewsCommentList)v.getTag();
                    if(data != null && listener != null){
                        listener.onSupportComment(data);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPEducationNewsCommentList data=  (EXPEducationNewsCommentList)v.getTag();
                    if(data != null && listener != null){
                        listener.onHeadImageClick(data);
                    }
                }
            });
        }

    }


    /**
     * Callbacks fired by a tap on a comment's support area and by a tap on its author's avatar.
     */
    public interface OnCommentListener {
        public void onSupportComment(EXPEducationNewsCommentList data);

        public void onHeadImageClick(EXPEducationNewsCommentList data);

    }


}
