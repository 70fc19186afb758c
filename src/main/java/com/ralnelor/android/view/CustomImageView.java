/*
 * Image view that loads its picture through the shared ImageLoader and remembers the address it
 * was last asked to load.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 九宫格中的图片，记住自己加载的地址
 */
public class CustomImageView extends ImageView {

    private String url;

    public CustomImageView(Context context) {
        super(context);
    }

    /**
     * The address is stored before loading starts, so getUrl returns it even while the load is
     * pending or after it fails.
     */
    public void setImageUrl(String url) {
        this.url = url;
        ImageLoader.getInstance().displayImage(url, this);
    }

    public String getUrl() {
        return url;
    }
}
