/*
 * Shows an image fetched through the Universal Image Loader singleton, and works out its own
 * height from its width whenever the parent does not fix the height. Every load overload stores
 * the path in imageUrl and passes it to displayImage together with a DisplayImageOptions. Several
 * overloads replace the shared options field. The path-only and path-plus-listener overloads reuse
 * whatever options are stored, so their placeholder and caching depend on earlier calls. onMeasure
 * takes the height from the ratio field or from the drawable's own aspect.
 */
package core.windget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zxg.common.R;

import core.util.MyLogger;

import java.util.Random;

/**
 * 自动加载的图片ImageView
 */
public class AutoLoadImageView extends ImageView
{
	
	private static String tag="AutoLoadImageView";
	private String imageUrl = "";
	private int screenWidth =0;
	private int screenHeight;
	private Boolean firstLoad=true;
	/**
	 * Set by the constructor to a gray placeholder with memory and disk caching; most load
	 * overloads overwrite it, and the path-only overloads then reuse the new value.
	 */
	private DisplayImageOptions options;
	/**
	 * The new factor only takes effect on the next measure pass, e.g. ratio 0.75 at width 400
	 * gives height 300.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	/**
	 * Zero or negative means onMeasure uses the drawable's intrinsic aspect instead.
	 */
	private float ratio=0;
	

	public AutoLoadImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		screenWidth =context.getResources().getDisplayMetrics().widthPixels;
		screenHeight=context.getResources().getDisplayMetrics().heightPixels;
		setScaleType(getScaleType());
		// One gray drawable serves for loading, an empty URI and failure; EXIF orientation is
		// applied.
		options=new DisplayImageOptions.Builder()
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
	 * Builds an opaque #RRGGBB colour from three random channel values in the range 0–255.
	 */
	public static Drawable getRandColor() {
		Random random = new Random();
		String r, g, b;
		r = Integer.toHexString(random.nextInt(256)).toUpperCase();
		g = Integer.toHexString(random.nextInt(256)).toUpperCase();
		b = Integer.toHexString(random.nextInt(256)).toUpperCase();

		// Pads single hex digits so each channel has two characters, e.g. 10 gives "A", which
		// becomes "0A".
		r = r.length() == 1 ? "0" + r : r;
		g = g.length() == 1 ? "0" + g : g;
		b = b.length() == 1 ? "0" + b : b;

		return new ColorDrawable(Color.parseColor("#" + r + g + b));
	}

	public AutoLoadImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AutoLoadImageView(Context context)
	{
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		// A height fixed by the parent is kept; otherwise the width is taken from the spec and the
		// height is derived from it.
		if ( MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else{
			try {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = 0;
				if (getDrawable() != null) {
					if(ratio>0){
						// With a width of 600 and a ratio of 0.5, the height is 300.
						height = (int)(width*ratio);
					}else{
						// Multiplies before dividing so integer maths keeps precision, e.g. width
						// 600 with intrinsic 400×200 gives 600*200/400 = 300; an intrinsic width
						// of 0 throws and falls through to the default measure below.
						height = width* getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
					}

				}
				// Without a drawable the height stays 0.
				setMeasuredDimension(width, height);
			} catch (Exception e) {
				e.printStackTrace();
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}

	}

	

	public void load(String imagePath,final ImageLoadingListener loadListener)
	{

		// A null path does nothing, and the listener is never called.
		if (imagePath != null)
		{
			MyLogger.d(tag,imagePath);
			imageUrl = imagePath;
			if (null==options){
				options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loding_bg_gray) 
				.showImageForEmptyUri(R.drawable.loding_bg_gray) 
				.showImageOnFail(R.drawable.loding_bg_gray) 
				.cacheOnDisk(true) 
				.cacheInMemory(true)
				.considerExifParams(true) 
				.displayer(new SimpleBitmapDisplayer()) 
				.build();
			}
			
			// Failure and cancellation both report onError, and success reports onCommplite.
			ImageLoader.getInstance().displayImage(imageUrl, this, options,new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					if (loadListener!=null){
						loadListener.onError();
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadListener!=null){
						loadListener.onCommplite();
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					if (loadListener!=null){
						loadListener.onError();
					}
				}
			});
		}
		
	}

	public void load(String imagePath) {
		if (imagePath != null)
		{
			MyLogger.d(tag,imagePath);
			imageUrl = imagePath;
			if (null==options){
				options=new DisplayImageOptions.Builder()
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
	}
	
	public void load(int drawableId) {
		imageUrl = "drawable://"+drawableId;
		ImageLoader.getInstance().getDiskCache().remove(imageUrl);
		 // Resource images use the common_loading_pic placeholder and skip both caches.
		 options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.common_loading_pic) 
		.showImageOnFail(R.drawable.common_loading_pic) 
		.cacheOnDisk(false) 
		.cacheInMemory(false)
		.considerExifParams(true) 
		.displayer(new SimpleBitmapDisplayer()) 
		.build();
		ImageLoader.getInstance().displayImage(imageUrl, this, options);
	}
	
	public void load(String imagePath,int placeholder) {
		if (imagePath != null)
		{
			MyLogger.d(tag,imagePath);
			imageUrl = imagePath;
			
			// The caller's placeholder replaces the gray one for loading, an empty URI and
			// failure.
			options=new DisplayImageOptions.Builder()
			.showImageOnLoading(placeholder) 
			.showImageForEmptyUri(placeholder) 
			.showImageOnFail(placeholder) 
			.cacheOnDisk(true) 
			.cacheInMemory(true)
			.considerExifParams(true) 
			.displayer(new SimpleBitmapDisplayer()) 
			.build();
			ImageLoader.getInstance().displayImage(imageUrl, this, options);
		}
	}
	
	public void load(String imagePath,Drawable placeholder) {
		if (imagePath != null)
		{
			MyLogger.d(tag,imagePath);
			imageUrl = imagePath;
			options=new DisplayImageOptions.Builder()
			.showImageOnLoading(placeholder) 
			.showImageForEmptyUri(placeholder) 
			.showImageOnFail(placeholder) 
			.cacheOnDisk(true) 
			.cacheInMemory(true)
			.considerExifParams(true) 
			.displayer(new SimpleBitmapDisplayer()) 
			.build();
			
			ImageLoader.getInstance().displayImage(imageUrl, this, options);
		}
	}
	public void loadRoundedCorners(String imagePath,int rounde) {
		if (imagePath != null)
		{
			MyLogger.d(tag,imagePath);
			imageUrl = imagePath;
			// RoundedBitmapDisplayer rounds the corners by the given radius in pixels.
			options=new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loding_bg_gray) 
			.showImageForEmptyUri(R.drawable.loding_bg_gray) 
			.showImageOnFail(R.drawable.loding_bg_gray) 
			.cacheOnDisk(true) 
			.cacheInMemory(true)
			.considerExifParams(true) 
			.displayer(new RoundedBitmapDisplayer(rounde)) 
			.build();
			
			ImageLoader.getInstance().displayImage(imageUrl, this, options);
			
		}
	}

	public void load(int drawableId,int placeholder) {
		imageUrl = "drawable://"+drawableId;
		
		// Decodes at EXACTLY scale with RGB_565, which uses two bytes per pixel and no alpha, and
		// caches the result.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(placeholder) 
		.showImageForEmptyUri(placeholder) 
		.showImageOnFail(placeholder) 
		.cacheOnDisk(true) 
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.considerExifParams(true) 
		.displayer(new SimpleBitmapDisplayer()) 
		.build();
		
		ImageLoader.getInstance().displayImage(imageUrl, this, options);
	}
	
	
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Only changes the stored string; nothing is reloaded.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	

	
	/**
	 * Callback for the listener overload of load; onError covers both failure and cancellation.
	 */
	public interface ImageLoadingListener{
		void onError();
		void onCommplite();
	}
	
}
