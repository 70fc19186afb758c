/*
 * Circular image view that fetches its picture through Universal Image Loader's shared instance.
 * The constructor prepares display options that show a gray placeholder while loading, for an
 * empty URI and on failure, with disk and memory caching and EXIF orientation applied.
 * load(String) uses the stored options, while load(String, int) replaces them with options built
 * around the given placeholder, so later calls to load(String) keep that placeholder.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zxg.common.R;

import core.util.MyLogger;
import core.view.CircleImageView;

/**
 * 自动根据网络加载图片的 ImageView
 */
public class AutoLoadCircleImageView extends CircleImageView {
    private static String tag= AutoLoadCircleImageView.class.getSimpleName();

    private DisplayImageOptions options;

    public AutoLoadCircleImageView(Context context) {
        this(context, null);
    }

    public AutoLoadCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(getScaleType());
        options =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loding_bg_gray)
                .showImageForEmptyUri(R.drawable.loding_bg_gray)
                .showImageOnFail(R.drawable.loding_bg_gray)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Passes the path straight to ImageLoader; a null or empty path shows the empty-URI
     * placeholder.
     */
    public void load(String imagePath){
        String imageUrl = imagePath;
        if (options == null){
            options =  new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loding_bg_gray)
                    .showImageForEmptyUri(R.drawable.loding_bg_gray)
                    .showImageOnFail(R.drawable.loding_bg_gray)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }
        ImageLoader.getInstance().displayImage(imageUrl, this, options);
    }

    public void load(String imagePath, int res){
        // A null path does nothing here, unlike load(String), so the current image stays in place.
        if (imagePath != null){
            MyLogger.d(tag,imagePath);
            String imageUrl = imagePath;

                options =  new DisplayImageOptions.Builder()
                        .showImageOnLoading(res)
                        .showImageForEmptyUri(res)
                        .showImageOnFail(res)
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .considerExifParams(true)
                        .displayer(new SimpleBitmapDisplayer())
                        .build();

            ImageLoader.getInstance().displayImage(imageUrl, this, options);

        }
    }
}
