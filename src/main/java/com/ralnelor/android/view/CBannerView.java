/*
 * Wraps a BGABanner carousel. setData builds one AutoLoadImageView per advert, starts each image
 * load and hands the views to the banner. Tapping an image reports its advert to the registered
 * OnImageClickListener. The listener is read when the click happens, so it can be set or replaced
 * at any time.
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class CBannerView extends LinearLayout {

    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;
    OnImageClickListener onImageClickListener;

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public CBannerView(Context context) {
        this(context, null);
    }

    public CBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.c_view_banner, this);
        x.view().inject(this);
    }

    /**
     * getViews makes exactly one view per entry, in order, so views.get(i) pairs with
     * bannerInfos.get(i). An empty list gives the banner no views.
     */
    public void setData(List<EXPTopAdvert> bannerInfos) {
        List<View> views = getViews(bannerInfos);
        int count = views.size();
        for (int i = 0; i < count; i++) {
            // The cast holds because getViews creates only AutoLoadImageView instances.
            AutoLoadImageView autoLoadImageView = (AutoLoadImageView) views.get(i);
            autoLoadImageView.load(bannerInfos.get(i).imageUrl);
        }
        mBGABanner.setData(views);
    }

    public interface OnImageClickListener {
        void onClick(EXPTopAdvert item);
    }

    private List<View> getViews(final List<EXPTopAdvert> bannerInfos) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            // Copying the index into a final local lets the anonymous listener capture it, so each
            // image keeps its own position. For example, the third image looks up
            // bannerInfos.get(2).
            final int postion = i;
            AutoLoadImageView image = new AutoLoadImageView(getContext());
            // FIT_XY stretches each image to fill its slot and ignores the image's aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The advert is read from the list passed to setData at click time, so later
                    // changes to that list affect what is reported.
                    EXPTopAdvert vo = bannerInfos.get(postion);
                    if (onImageClickListener != null) {
                        onImageClickListener.onClick(vo);
                    }

                }
            });
            views.add(image);
        }
        return views;
    }
}
