/*
 * A full-screen image gallery dialog that holds one ProgressLoadImageView per URL in a
 * HackyViewPager. It opens on the page of currentUrl and shows a 1-based "n/total" indicator. Each
 * image starts loading when the views are built, and loads again when its page is selected. Once
 * an image has loaded it gets a PhotoViewAttacher, and a tap on the photo closes the dialog.
 */
package core.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zxg.common.R;

import core.adapter.ViewPagerAdapter;
import core.windget.HackyViewPager;
import core.windget.ProgressLoadImageView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SeePhotoDialog extends BaseDialog {

	TextView news_image_gallery_indicator;
	HackyViewPager viewPager;
	
	private List<String> urls;
	private String currentUrl;
	
	public SeePhotoDialog(Context context, List<String> urls, String currentUrl) {
		// Passing 1 and 1 asks BaseDialog for the full width and the full height minus the status
		// bar; onCreate then overrides the height.
		super(context, 1, 1);
		
		this.urls = urls;
		this.currentUrl = currentUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		news_image_gallery_indicator = (TextView) findViewById(R.id.news_image_gallery_indicator);
		viewPager = (HackyViewPager) findViewById(R.id.news_image_gallery_pager);
		
		// Runs after BaseDialog has sized the window, so the height becomes MATCH_PARENT and the
		// window is anchored at the bottom centre.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);
		
		setData(urls);
	}

	private void setData(final List<String> urls) {
		final List<View> views = getViews(urls);
		ViewPagerAdapter adapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				((ProgressLoadImageView)views.get(position)).load(urls.get(position));   
				
				// The indicator is 1-based: with 5 images, page index 2 shows 3/5.
				news_image_gallery_indicator.setText(position + 1 + "/" + urls.size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		if (currentUrl != null) {
			// The pager starts on the first page whose URL equals currentUrl.
			int pos = urls.indexOf(currentUrl);
			viewPager.setCurrentItem(pos);
			news_image_gallery_indicator.setText(pos + 1 + "/" + urls.size());
		} else {
			viewPager.setCurrentItem(0);
			news_image_gallery_indicator.setText("1" + "/" + urls.size());
		}
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.see_photo_dialog;
	}
	
	/**
	 * 得到相册ViewPager的ViewList
	 * @param imageUrls
	 * @return
	 */
	private List<View> getViews(
			List<String> imageUrls) {

		List<View> vs = new ArrayList<View>();

		for (int i = 0; i < imageUrls.size(); i++) {
			final ProgressLoadImageView image = new ProgressLoadImageView(getContext());  
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// Every image starts loading here, not just the visible one.
			image.load(imageUrls.get(i));
			
			vs.add(image);

				image.setOnloadListener(new ProgressLoadImageView.OnloadListener() {
		
					@Override
					public void onLoadingComplete(View view) {
						// The attacher is made only after loading completes, and is attached to
						// the image view inside the loader view. update is called after the setup
						// so the attacher works from the loaded image.
						PhotoViewAttacher attacher = new PhotoViewAttacher(image.getAutoLoadImageView());
						attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
						attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
		
							@Override
							public void onPhotoTap(View view, float x, float y) {
								dismiss();
							}
		
							@Override
							public void onOutsidePhotoTap() {
							}
						});
						
						attacher.update();
					}
				});
		}

		return vs;
	}
}
