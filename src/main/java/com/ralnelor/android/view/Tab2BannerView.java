/*
 * Drives an image banner from two kinds of data. The first is a list of EXPTopAdvert: images load
 * from imageUrl, and tapping one opens WebUrlActivity with that advert's title and url. The second
 * is an int array whose values are loaded through AutoLoadImageView's int overload, with no click
 * handling. Each setData rebuilds the views, gives them to the banner, and then loads each image
 * by index.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPTopAdvert;
import com.ralnelor.android.ui.activity.WebUrlActivity;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class Tab2BannerView extends LinearLayout {

    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;

    public Tab2BannerView(Context context) {
        super(context);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
    }

    public Tab2BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
    }



    public void setData(final List<EXPTopAdvert> bannerInfos) {
        setVisibility(VISIBLE);
        // Views are built fresh for each call and replace the banner's previous pages.
        List<View> views = getViews(bannerInfos);
        mBGABanner.setData(views);
        int count = views.size();
        // getViews makes one view per advert, so index i matches each view with its advert's
        // image.
        for (int i = 0; i < count; i++) {
            ((AutoLoadImageView) views.get(i)).load(bannerInfos.get(i).imageUrl);
        }
    }

    /**
     * Each image gets a listener bound to its own advert through the final copy of the index.
     */
    private List<View> getViews(final List<EXPTopAdvert> bannerInfos) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            AutoLoadImageView image = new AutoLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            final int postion = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPTopAdvert data =   bannerInfos.get(postion);
                    // Passes the title, a one-element URL array and the string "true"; what they
                    // mean is defined by WebUrlActivity.
                    WebUrlActivity.toActivity(getContext(),data.title,new String[]{data.url},"true");
                }
            });
            views.add(image);
        }
        return views;
    }

    /**
     * Each int goes to AutoLoadImageView's int overload of load, in array order.
     */
    public void setData(int[] bannerInfos) {
        setVisibility(VISIBLE);
        List<View> views = getViews(bannerInfos);
        mBGABanner.setData(views);
        int count = views.size();
        for (int i = 0; i < count; i++) {
            ((AutoLoadImageView) views.get(i)).load(bannerInfos[i]);
        }
    }

    /**
     * These images get no click listener, so tapping them does nothing.
     */
    private List<View> getViews(int[] bannerInfos) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < bannerInfos.length; i++) {
            AutoLoadImageView image = new AutoLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(image);
        }
        return views;
    }
}
