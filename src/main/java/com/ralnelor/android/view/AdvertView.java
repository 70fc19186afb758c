/*
 * Shows one advert as a title, a description and an optional image. The constructor inflates the
 * layout and injects the annotated child views. setData stores the advert and fills the views. A
 * click on the whole view passes the stored advert to EXPTopAdvert.opnenAppModel, so clicks before
 * the first non-null setData do nothing.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPTopAdvert;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.util.ArrayList;

public class AdvertView extends LinearLayout {

    private ArrayList<String> allPhotos = new ArrayList<>();
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.des_tv)
    TextView des_tv;
    @ViewInject(R.id.avatar1)
    AutoLoadImageView avatar1;
    @ViewInject(R.id.img_notlike)
    ImageView img_notlike;
    EXPTopAdvert data;

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.advert_view, this);
        x.view().inject(this);
        // The listener reads the field when the click happens, so it always uses the latest advert
        // given to setData.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data != null) {
                    EXPTopAdvert.opnenAppModel(context, data);
                }
            }
        });
    }


    public void setData(EXPTopAdvert data) {
        // A null advert collapses the view with GONE, and the advert stored earlier stays in data.
        if (data == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            this.data = data;
            // String concatenation turns a null title or description into the text "null".
            title.setText("" + data.title);
            des_tv.setText("" + data.des);
            avatar1.load("" + data.imageUrl);
            // The image load is started either way; only the image's visibility depends on whether
            // imageUrl is null or empty.
            if (CommonUtil.isNullOrEmpty(data.imageUrl)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
        }

    }
}
