/*
 * Photo viewer dialog that pages through a list of image URLs and shows a counter such as "3/5".
 * onCreate pins the window to the bottom, builds one zoomable image view per URL, and opens at
 * currentUrl or at the first image. A page listener keeps the counter in step with the selected
 * page. Tapping a photo closes the dialog, and the showIng flag stops repeated show calls from
 * showing it twice.
 */
package com.ralnelor.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.android.R;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;
import core.adapter.ViewPagerAdapter;
import core.windget.HackyViewPager;
import core.windget.ProgressLoadImageView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SeePhotoDialog extends BaseDialog {
    @ViewInject(R.id.news_image_gallery_indicator)
    TextView news_image_gallery_indicator;
    /**
     * True between show and dismiss; show does nothing while it is set.
     */
    public Boolean showIng=false;
    @Override
    protected int getContentViewId() {
        return R.layout.see_photo_dialog;
    }

    @ViewInject(R.id.news_image_gallery_pager)
    HackyViewPager viewPager;
    private List<String> urls;
    private String currentUrl;
    public SeePhotoDialog(Context context, List<String> urls,String currentUrl) {
        super(context, 1, 1);
        this.urls=urls;
        this.currentUrl = currentUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        setData(urls);
    }

    private void setData(final List<String> urls) {
        final List<View> views = getViews(urls);
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((ProgressLoadImageView)views.get(position)).load(urls.get(position));
                news_image_gallery_indicator.setText((position+1)+"/"+urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if(currentUrl!=null) {
            // Matching uses String.equals. With five URLs and currentUrl third, pos is 2 and the
            // counter reads 3/5.
            int pos = urls.indexOf(currentUrl);
            viewPager.setCurrentItem(pos);
            news_image_gallery_indicator.setText((pos+1)+"/"+urls.size());
        }else{
            viewPager.setCurrentItem(0);
            news_image_gallery_indicator.setText("1/"+urls.size());
        }
    }
    @Override
    public void show() {
        if (!showIng){
            showIng=true;
            super.show();
        }
    }


    @Override
    public void dismiss() {
        // Cleared before dismissing so that the next show call goes through.
        showIng=false;
        super.dismiss();
    }
    private List<View> getViews(final List<String> bannerInfos) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            final ProgressLoadImageView image = new ProgressLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // The attacher adds pinch zoom to the inner image view. A tap on the photo closes
                // the dialog, and a tap beside it does nothing.
                final PhotoViewAttacher attacher = new PhotoViewAttacher(image.getAutoLoadImageView());
                attacher .setScaleType(ImageView.ScaleType.FIT_CENTER);
                attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        dismiss();
                    }

                    @Override
                    public void onOutsidePhotoTap() {

                    }
                });
                views.add(image);

            // Every image starts loading as soon as its view is built, not when its page is first
            // shown.
            image.load(bannerInfos.get(i));
            image.setOnloadListener(new ProgressLoadImageView.OnloadListener() {
                @Override
                public void onLoadingComplete(View view) {
                    // Recomputes the attacher's fit for the size of the newly loaded image.
                    attacher.update();
                }
            });
        }

        return views;

    }
}
