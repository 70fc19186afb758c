package com.ralnelor.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPCityNewsCommentList;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.util.List;

/**
 * Binds reply comments to list rows that show an avatar, nickname, text, publish time and support
 * count. Taps on the support area or the avatar go to a listener supplied by the caller. getView
 * reuses a row's holder when possible and stores the current comment as the tag of both tappable
 * views, so the handlers wired once in MyViewHolder read the comment on display when they fire.
 * Avatars load through ImageLoader with shared options, and the app icon fills in both while
 * loading and when no bitmap arrives.
 */
public class CityNewsCommentChildGridListAdapter extends ArrayWapperAdapter<EXPCityNewsCommentList> {
    /**
     * Shared by every avatar load: it shows the app icon while loading, caches in memory and on
     * disk, and applies EXIF orientation.
     */
    private DisplayImageOptions options;
    private OnCommentListener listener;

    public CityNewsCommentChildGridListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }
    /**
     * Same setup as the other constructor, except that the base adapter starts with the given
     * comment list.
     */
    public CityNewsCommentChildGridListAdapter(Activity context,List<EXPCityNewsCommentList> commentList,OnCommentListener onCommentListener){
        super(context,commentList);
        this.listener=onCommentListener;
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
        // The row root's own tag holds the holder, so a recycled row skips view injection and
        // listener wiring.
        MyViewHolder myViewHolder=null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.learningnews_comment_child_list_item, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        }else{
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        EXPCityNewsCommentList data=getItem(position);
        // These two views carry the comment for their click handlers. Rebinding a recycled row
        // replaces the tag, so taps follow the new comment.
        myViewHolder.support_lay.setTag(data);
        myViewHolder.photoUrl.setTag(data);
        myViewHolder.nickName.setText(data.nick_name+"");
        myViewHolder.content.setText(data.content+"");
        myViewHolder.pubTimeDesc.setText(data.pubTimeDesc+"");
        // Appending an empty string makes null fields show as the text "null" rather than being
        // passed through as null.
        myViewHolder.support.setText(data.comment_support+"");
        setPhoto(data.user_photo,myViewHolder.photoUrl);
        return convertView;
    }

    /**
     * Starts an asynchronous load into the given avatar view. If loading completes with a null
     * bitmap, the view is set back to the app icon, so it never stays blank.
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
     * Redraws every row whatever comment is passed in.
     */
    public void onDataChange(EXPCityNewsCommentList comment) {
        notifyDataSetChanged();
    }
    /**
     * Receives the comment whose avatar or support area was tapped. When no listener was supplied,
     * taps are dropped.
     */
    public interface OnCommentListener {
         public void onHeadImageClick(EXPCityNewsCommentList comment);

         public void onSupportComment(EXPCityNewsCommentList comment);

    }
    public class MyViewHolder {
        public MyViewHolder(View view) {
            // Must run before the listeners are attached, because it fills the @ViewInject fields
            // below. Until then support_lay and photoUrl are null.
            x.view().inject(this, view);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPCityNewsCommentList data = (EXPCityNewsCommentList) v.getTag();
                    // Ignores a tap on a view that has not yet been bound to a comment.
                    if(data==null)return;
                    if (listener != null) {
                        listener.onSupportComment(data);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPCityNewsCommentList data = (EXPCityNewsCommentList) v.getTag();
                    if(data==null)return;
                    if (listener != null) {
                        listener.onHeadImageClick(data);
                    }
                }
            });
        }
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
