/*
 * Shows top-level comments in a RecyclerView, each row with author, text, time description,
 * support count, reply count and avatar. Taps on the row, its support area and its avatar are
 * reported through OnCommentListener. onCreateViewHolder inflates a row whose MyViewHolder
 * installs the three click handlers once, and onBindViewHolder then tags the row, support area and
 * avatar with the current comment so those handlers can read it back. Outside changes arrive by id
 * through notifyByEXPLearningNewsCommentDetail and updateComment, which copy the reply count into
 * held items, or by object through onDataChange.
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
import com.ralnelor.android.entity.EXPLearningNewsCommentDetail;
import com.ralnelor.android.entity.EXPLearningNewsCommentList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.util.List;

public class LearningNewsCommentListAdapter extends ArrayWapperRecycleAdapter<EXPLearningNewsCommentList> {
    /**
     * Scans the whole held list without stopping at the first hit, so every item sharing the
     * detail's id gets the new child_count. Each held item's id must be non-null because it is the
     * receiver of equals. Only child_count is copied.
     */
    public void notifyByEXPLearningNewsCommentDetail(EXPLearningNewsCommentDetail commentDetail) {
        List<EXPLearningNewsCommentList> list = getmObjects();
        for (EXPLearningNewsCommentList data:list){
            if(data.id.equals(commentDetail.id)){
                data.child_count = commentDetail.child_count;
                notifyItemChanged(data);
            }
        }
    }

    /**
     * Uses the same id match and child_count copy as the detail variant, but takes a list item.
     * For example, a comment with id 7 and 3 replies updates every held item with id 7 to show 3
     * replies.
     */
    public void updateComment(EXPLearningNewsCommentList comment) {
        List<EXPLearningNewsCommentList> list = getmObjects();
        for (EXPLearningNewsCommentList data:list){
            if(data.id.equals(comment.id)){
                data.child_count = comment.child_count;
                notifyItemChanged(data);
            }
        }
    }

    /**
     * As an inner class, its handlers read the adapter's listener field. They are installed once
     * per holder and rely on the tags set at bind time.
     */
    public class MyViewHolder  extends RecyclerView.ViewHolder{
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

        @ViewInject(R.id.child_count)
        TextView child_count;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this,itemView);

            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // itemView is the row root that onBindViewHolder tags, so a tap on the row itself
            // reports the row's comment through onClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList data = (EXPLearningNewsCommentList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }
    }

    private OnCommentListener listener;

    public interface OnCommentListener{
        void onSupportComment(EXPLearningNewsCommentList comment);
        void onHeadImageClick(EXPLearningNewsCommentList comment);
        void onClick(EXPLearningNewsCommentList comment);
    }

    private DisplayImageOptions options;

    /**
     * Both constructors set up the same image options: app icon while loading, memory and disk
     * caching, and EXIF orientation honoured.
     */
    public LearningNewsCommentListAdapter(Context context,OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public LearningNewsCommentListAdapter(Activity context, List<EXPLearningNewsCommentList> commentList, OnCommentListener listener) {
        super(context, commentList);
        this.listener = listener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder myViewHolder = (MyViewHolder)viewHolder;
        EXPLearningNewsCommentList data = getItem(i);
        // All three tags are refreshed on every bind; otherwise a recycled holder would report the
        // comment it showed before.
        myViewHolder.support_lay.setTag(data);
        myViewHolder.itemView.setTag(data);
        myViewHolder.photoUrl.setTag(data);
        myViewHolder.nickName.setText(data.nick_name + "");
        myViewHolder.content.setText(data.content + "");
        myViewHolder.pubTimeDesc.setText(data.pubTimeDesc + "");
        myViewHolder.support.setText(data.comment_support + "");
        // The count fills %s ahead of the reply suffix, so a child_count of 3 gives the label 3回复,
        // and a null count prints as null.
        myViewHolder.child_count.setText(String.format("%s回复", data.child_count));
        setPhoto(data.user_photo,myViewHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.learningnews_comment_list_item,viewGroup,false
        );
        return new MyViewHolder(view);
    }

    /**
     * If loading completes without a bitmap, the app icon is set as a fallback that matches the
     * loading placeholder.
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
     * indexOf matches by equals, so only an item equal to the argument is refreshed. A comment not
     * in the list changes nothing.
     */
    public void onDataChange(EXPLearningNewsCommentList comment){
        int index = getmObjects().indexOf(comment);
        if(index >= 0){
            notifyItemChanged(index);
        }
    }
}
