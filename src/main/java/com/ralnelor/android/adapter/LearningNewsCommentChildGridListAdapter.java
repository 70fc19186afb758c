/*
 * Fills each row of a list or grid with one comment's author name, text, time description, support
 * count and avatar, and turns taps on the support area or avatar into OnCommentListener callbacks.
 * Rows are recycled through convertView. A new row gets a MyViewHolder stored in its tag, and a
 * reused row gets that holder back from the tag. Each bind also tags the support area and avatar
 * with the current comment, so the click handlers installed once per holder report the row's
 * present item.
 */
package com.ralnelor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPLearningNewsCommentList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.util.List;

public class LearningNewsCommentChildGridListAdapter extends ArrayWapperAdapter<EXPLearningNewsCommentList>{
    /**
     * Both constructors build the same image options: the app icon shows while an avatar loads,
     * results are cached in memory and on disk, and EXIF orientation is honoured.
     */
    public LearningNewsCommentChildGridListAdapter(Context context,OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * As an inner class, the holder reads the adapter's listener field when a tap happens rather
     * than copying it.
     */
    public class MyViewHolder {
        @ViewInject(R.id.nickName)
        TextView nickName;

        @ViewInject(R.id.content)
        TextView content;

        @ViewInject(R.id.pubTimeDesc)
        TextView pubTimeDesc;

        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;

        @ViewInject(R.id.support_lay)
        View support_lay;

        @ViewInject(R.id.support)
        TextView support;

        public MyViewHolder(View itemView) {
            x.view().inject(this,itemView);

            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in getView on every bind; the null check skips a tap on a
                    // view that has not been bound yet.
                    EXPLearningNewsCommentList data = (EXPLearningNewsCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onSupportComment(data);
                    }
                }
            });

            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList data = (EXPLearningNewsCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onHeadImageClick(data);
                    }
                }
            });
        }
    }

    private OnCommentListener listener;

    public interface OnCommentListener{
        void onSupportComment(EXPLearningNewsCommentList comment);
        void onHeadImageClick(EXPLearningNewsCommentList comment);
    }

    private DisplayImageOptions options;

    public LearningNewsCommentChildGridListAdapter(Activity context, List<EXPLearningNewsCommentList> commentList,OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        MyViewHolder myViewHolder = null;
        // Only a fresh row creates a holder, so view injection and listener setup run once per row
        // view, not once per bind.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.learningnews_comment_child_list_item, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder)convertView.getTag();
        }

        EXPLearningNewsCommentList data = getItem(i);
        // Retagging on every bind keeps taps on a reused row pointing at the comment it now shows.
        myViewHolder.support_lay.setTag(data);
        myViewHolder.photoUrl.setTag(data);

        // Concatenating with an empty string turns each value, numbers included, into text; a null
        // field appears as the word null.
        myViewHolder.nickName.setText(data.nick_name+"");
        myViewHolder.content.setText(data.content+"");
        myViewHolder.pubTimeDesc.setText(data.pubTimeDesc + "");
        myViewHolder.support.setText(data.comment_support + "");
        setPhoto(data.user_photo,myViewHolder.photoUrl);
        return convertView;
    }

    /**
     * Shared by every row. If loading completes with no bitmap, the app icon is set explicitly as
     * a fallback that matches the loading placeholder.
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
     * The comment argument is not used, and every row is rebound from the current data.
     */
    public void onDataChange(EXPLearningNewsCommentList comment){
        notifyDataSetChanged();
    }
}
