/*
 * Adapts a list of comment entities into row views for a list widget, reusing each row through a
 * view holder kept in the row's tag. getView fills the text fields and starts an avatar load via
 * setPhoto. It also stores the row's entity as the tag of the support area and the avatar. The
 * click handlers, attached once per holder, read that tag, so they report whichever comment the
 * row currently shows to the OnCommentListener.
 */
package com.ralnelor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.util.List;

public class EducationNewsCommentChildGridListAdapter extends ArrayWapperAdapter<EXPEducationNewsCommentList> {
    /**
     * Image settings shared by every avatar load in this adapter: the app icon shows while
     * loading, results are cached in memory and on disk, EXIF orientation is honored, and the
     * bitmap is shown without effects.
     */
    private DisplayImageOptions options;
    /**
     * Receives support and avatar taps; it may be null, in which case taps do nothing.
     */
    private OnCommentListener listener;


    public EducationNewsCommentChildGridListAdapter(Context context,OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    public EducationNewsCommentChildGridListAdapter(Activity context, List<EXPEducationNewsCommentList> commentList, OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        // A new row is inflated and its holder is built and stored in the tag, while a reused row
        // takes that holder back, so view lookup happens only once per row.
        if (convertView == null) {
            convertView=getInflater().inflate(R.layout.learningnews_comment_child_list_item, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        EXPEducationNewsCommentList data = getItem(position);
        // Tags are rewritten on every bind because a reused row keeps its click handlers but now
        // shows a different comment.
        myViewHolder.support_lay.setTag(data);
        myViewHolder.photoUrl.setTag(data);
        // Appending an empty string converts each field to text; a null field appears as the word
        // null.
        myViewHolder.nickName.setText(data.nick_name + "");
        myViewHolder.content.setText(data.content + "");
        myViewHolder.pubTimeDesc.setText(data.pubTimeDesc + "");
        myViewHolder.support.setText(data.comment_support + "");
        setPhoto(data.user_photo,myViewHolder.photoUrl);
        return convertView;
    }


    /**
     * Starts an asynchronous load of the avatar into the given view; if loading completes without
     * a bitmap, the app icon is set so the view is not left blank.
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


    /**
     * The changed comment is not used; the whole list is redrawn.
     */
    public void onDataChange(EXPEducationNewsCommentList comment) {
        notifyDataSetChanged();
    }


    public class MyViewHolder {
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

        public MyViewHolder(View itemView) {
            // Injection fills the annotated fields from itemView and must run before the listeners
            // below, which dereference those fields.
            x.view().inject(this, itemView);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the comment last bound by getView; it is null if the row has
                    // not been bound yet, which the check below skips.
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
     * Callbacks for a tap on a comment's support area and for a tap on its author's avatar.
     */
    public interface OnCommentListener {
        public void onSupportComment(EXPEducationNewsCommentList data);

        public void onHeadImageClick(EXPEducationNewsCommentList data);

    }


}
