/*
 * Shows a banner of news photos. Each item becomes a stretched image view that carries the news
 * object as its tag. A click listener set on this view is handed to each image rather than to the
 * layout itself. Because images take the listener only when they are created, it has to be set
 * before setData.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPNews;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsBannerView extends LinearLayout {

    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;

    public NewsBannerView(Context context) {
        super(context);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
    }

    public NewsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
    }


    public void setData(List<? extends EXPNews> bannerInfos) {
        setVisibility(VISIBLE);
        // Auto play is stopped when there are two or fewer items. With more than two, the banner
        // keeps whatever auto-play setting it already has.
        if (bannerInfos.size() <= 2) {
            mBGABanner.stopAutoPlay();
        }
        List<View> views = getViews(bannerInfos);
        mBGABanner.setData(views);
        int count = views.size();
        for (int i = 0; i < count; i++) {
            ((AutoLoadImageView) views.get(i)).load(bannerInfos.get(i).photo);
        }
    }

    private List<View> getViews(List<? extends EXPNews> bannerInfos) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            AutoLoadImageView image = new AutoLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tag holds the news item, so the shared listener can find out which item was
            // clicked through v.getTag().
            image.setTag(bannerInfos.get(i));
            views.add(image);
            if (onClickListener != null) {
                image.setOnClickListener(onClickListener);
            }
        }
        return views;
    }



    /**
     * This override only stores the listener and does not attach it to this layout. Only images
     * built by later setData calls receive it.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener =onClickListener;
    }

    private OnClickListener onClickListener;
}
