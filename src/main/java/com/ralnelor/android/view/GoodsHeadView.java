/*
 * Shows the header of a goods detail: its name, tag, current price, the original price struck
 * through, and a swipeable image banner with a "current/total" page counter. The constructor
 * inflates the layout and has xUtils inject the annotated views, so those fields can only be used
 * after construction. setData(EXPGoodsDetail) keeps the detail, fills the texts and passes its
 * image list to setData(List). That overload builds one image view per URL, hands them to the
 * banner and starts loading each one. The counter reads the stored detail's image list, so the
 * list overload expects the detail to have been set first.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPGoodsDetail;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.activity.SeePhotoDialog;
import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodsHeadView extends LinearLayout {

    @ViewInject(R.id.banner)
    BGABanner banner;

    @ViewInject(R.id.more)
    TextView more;

    @ViewInject(R.id.goods_name)
    TextView goods_name;

    @ViewInject(R.id.goods_tag)
    TextView goods_tag;

    @ViewInject(R.id.goods_price)
    TextView goods_price;

    @ViewInject(R.id.original_price)
    TextView original_price;

    EXPGoodsDetail data;

    public GoodsHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.integralgoods_head_view, this);
        x.view().inject(this);
        // Auto play is stopped, so the banner changes page only when the user swipes.
        banner.stopAutoPlay();
    }


    public void setData(EXPGoodsDetail data) {
        this.data = data;
        // Appending "" turns the value into a String, so a null name is shown as the text "null".
        goods_name.setText(data.goods_name + "");
        goods_tag.setText(data.goods_tag + "");
        setData(data.images);
        goods_price.setText(data.goods_price + "");
        original_price.setText(" " + data.original_price);
        original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * The page counter here uses data.images, not bannerInfos, so the two are expected to be the
     * same list.
     */
    public void setData(final List<String> bannerInfos) {
        setVisibility(VISIBLE);
        List<View> views = getViews(bannerInfos);
        banner.setData(views);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (data != null) {
                    // Banner positions start at zero, so with 5 images the third page, position 2,
                    // shows "3/5".
                    more.setText((position + 1) + "/" + data.images.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int count = views.size();
        // getViews returns exactly one view per URL, so index i pairs each view with its own URL.
        for (int i = 0; i < count; i++) {
            ((AutoLoadImageView) views.get(i)).load(bannerInfos.get(i));
        }
        // Sets the starting counter to "1/N". An empty or null image list leaves the counter text
        // as it was.
        if (data.images != null && data.images.size() > 0) {
            more.setText("1/" + data.images.size());
        }

    }

    /**
     * Builds one full-width, center-cropped image per URL. Clicking an image opens SeePhotoDialog
     * with the whole list and the clicked URL, so the dialog can start at that photo.
     */
    private List<View> getViews(final List<String> bannerInfos) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < bannerInfos.size(); i++) {
            AutoLoadImageView image = new AutoLoadImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Copies i into a final local so each click listener keeps its own index.
            final int postion = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SeePhotoDialog(getContext(), bannerInfos, bannerInfos.get(postion)).show();
                }
            });
            views.add(image);
        }
        return views;
    }

    private ArrayList<String> allPhotos = new ArrayList<>();

}
