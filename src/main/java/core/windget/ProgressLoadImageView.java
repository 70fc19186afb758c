/*
 * Overlays a CircularProgressBar on an AutoLoadImageView, both inflated from
 * progress_loadimage_view. load shows the spinner and starts the image load; when the load
 * completes, the spinner is hidden and the OnloadListener receives the inner image view. On every
 * measure pass the view walks up its parents and asks the nearest AbsListView to lay out again.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zxg.common.R;

import core.progressbar.CircularProgressBar;
import core.util.MyLogger;

/**
 * <加载图片等待提示>
 */
public class ProgressLoadImageView extends RelativeLayout
{

	private static String tag = "ProgressLoadImageView";
	private AutoLoadImageView autoLoadImageView;
	private CircularProgressBar circularProgressBar;
	private String imageUrl = "";
	private int screenWidth = 0;
	private int screenHeight;
	private Boolean firstLoad = true;

	public AutoLoadImageView getAutoLoadImageView()
	{
		return autoLoadImageView;
	}

	public void setScaleType(ImageView.ScaleType scaleType)
	{
		autoLoadImageView.setScaleType(scaleType);
	}

	public ProgressLoadImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		inflate(context, R.layout.progress_loadimage_view, this);
		autoLoadImageView = (AutoLoadImageView) findViewById(R.id.autoLoadImageView);
		circularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressBar);
		// The spinner starts hidden and only shows once a load begins.
		circularProgressBar.setVisibility(View.GONE);
	}

	public ProgressLoadImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ProgressLoadImageView(Context context)
	{
		this(context, null);
	}

	/**
	 * Optional; a null value skips the completion callback.
	 */
	OnloadListener onloadListener;

	public void setOnloadListener(OnloadListener onloadListener)
	{
		this.onloadListener = onloadListener;
	}

	public void load(String imagePath)
	{

		if (imagePath != null)
		{
			circularProgressBar.setVisibility(View.VISIBLE);
			MyLogger.d(tag, imagePath);
			// Tags this view with the raw path, which may be blank.
			setTag(imagePath);
			// A blank path keeps the previous imageUrl, e.g. load("a") then load("  ") loads "a"
			// again.
			if (!imagePath.trim().equals(""))
			{
				imageUrl = imagePath;
			}
			autoLoadImageView.load(imageUrl, new AutoLoadImageView.ImageLoadingListener() {

				// Nothing happens on failure or cancellation, so the spinner stays visible.
				@Override
				public void onError()
				{

				}

				@Override
				public void onCommplite()
				{
					circularProgressBar.setVisibility(View.GONE);
					if (onloadListener != null)
					{
						onloadListener.onLoadingComplete(autoLoadImageView);
					}
				}
			});
			
		}
	}

	public void load(int drawableId)
	{
		circularProgressBar.setVisibility(View.VISIBLE);
		// The id goes through the URL overload as a decimal string, e.g. 42 becomes "42".
		imageUrl = ""+drawableId;
		autoLoadImageView.load(imageUrl, new AutoLoadImageView.ImageLoadingListener() {

			@Override
			public void onError()
			{

			}

			@Override
			public void onCommplite()
			{
				circularProgressBar.setVisibility(View.GONE);
				if (onloadListener != null)
				{
					onloadListener.onLoadingComplete(autoLoadImageView);
				}
			}
		});
		
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public static interface OnloadListener
	{
		public void onLoadingComplete(View view);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		getMeasuredHeight();

			// Only a ViewGroup parent starts the upward walk.
			if (getParent() != null)
			{

				if (getParent() instanceof ViewGroup)
				{
					measureRoot((ViewGroup) getParent());
				}
			}
	}

	// Walks up the view tree and asks the nearest enclosing list to lay out again.
	private void measureRoot(ViewGroup viewRoot)
	{
	
			// If the chain ends before an AbsListView is found, no layout is requested.
			if (viewRoot.getParent() != null)
			{

				if (viewRoot.getParent() instanceof ViewGroup)
				{
					if (viewRoot.getParent() instanceof AbsListView)
					{
						viewRoot.getParent().requestLayout();
					}else
					{
						measureRoot((ViewGroup) viewRoot.getParent());
					}
				
				}
			}
		
	}
}
