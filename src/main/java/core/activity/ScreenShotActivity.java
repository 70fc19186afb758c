/*
 * A full-screen preview of a saved screenshot, with two share actions and a cancel button.
 * toActivity starts it with the image path and a fade animation. initData loads the file into the
 * ImageView and wires up the clicks. The share buttons hand the path to a static
 * OnShareResultLinstener, which the caller sets before showing the screen. initTransition holds
 * the setup for a shared-element enter transition on the image, named IMG_TRANSITION, used only on
 * API 21 and later.
 */
package core.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxg.common.R;

public class ScreenShotActivity extends BaseActivity implements View.OnClickListener {

	public static final String TRANSITION = "TRANSITION";
	public static final String IMG_TRANSITION = "IMG_TRANSITION";

	private ImageView mIvScreenShot;
	private View mRbWechat_lay;
	private View mRbMoments_lay;
	private Button btn_cancle;

	private String imagePath;
	private boolean isTransition;

	public static void toActivity(Context context, String imagePath,
			boolean isTransition) {
		Intent intent = new Intent(context, ScreenShotActivity.class);
		intent.putExtra(TRANSITION, true);
		intent.putExtra("imagePath", imagePath);
		context.startActivity(intent);
		// The fade replaces the default animation and applies only when the caller is an Activity,
		// since other contexts have no pending transition to override.
		if (context instanceof Activity) { // 自定义页面转场动画
			((Activity) context).overridePendingTransition(
					R.anim.abc_fade_in, R.anim.abc_fade_out);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_screen_shot;
	}

	@Override
	protected void setView() {
		mIvScreenShot = (ImageView) findViewById(R.id.iv_screen_shot);
		mRbWechat_lay = findViewById(R.id.wechat_lay);
		mRbMoments_lay = findViewById(R.id.moments_lay);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);

		initTransition();
	}

	@Override
	protected void initData() {
		isTransition = getIntent().getBooleanExtra(TRANSITION, false);

		imagePath = getIntent().getStringExtra("imagePath");

		if (!TextUtils.isEmpty(imagePath)) {
			ImageLoader.getInstance().displayImage("file://" + imagePath,
					mIvScreenShot);
		}

		mRbWechat_lay.setOnClickListener(this);
		mRbMoments_lay.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}

	private void initTransition() {
		// The enter transition is postponed and then restarted at once, so the transition name and
		// the listener are in place before it runs.
		if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			postponeEnterTransition();
			ViewCompat.setTransitionName(mIvScreenShot, IMG_TRANSITION);
			addTransitionListener();
			startPostponedEnterTransition();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean addTransitionListener() {
		// Returns false, and adds nothing, when the window has no shared-element enter transition.
		final Transition transition = getWindow()
				.getSharedElementEnterTransition();
		if (transition != null) {
			transition.addListener(new Transition.TransitionListener() {
				@Override
				public void onTransitionEnd(Transition transition) {
					// The listener removes itself when the transition ends, so it runs only once;
					// the other callbacks do nothing.
					transition.removeListener(this);
				}

				@Override
				public void onTransitionResume(Transition transition) {
				}

				@Override
				public void onTransitionPause(Transition transition) {
				}

				@Override
				public void onTransitionCancel(Transition transition) {
				}

				@Override
				public void onTransitionStart(Transition transition) {
				}
			});
			return true;
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 全屏显示
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public static void setOnShareResultLinstener(
			OnShareResultLinstener onShareResultLinstener) {
		ScreenShotActivity.onShareResultLinstener = onShareResultLinstener;
	}

	/**
	 * Static, so a single listener is shared by all instances and stays set after the activity
	 * closes. If none is set, the share buttons do nothing.
	 */
	static OnShareResultLinstener onShareResultLinstener;

	public interface OnShareResultLinstener {
		public void onShareWeixin(String imagePath);

		public void onShareWeixinCircle(String imagePath);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared with if/else rather than switch, because R ids in a library module are
		// not compile-time constants. Share buttons pass imagePath exactly as it came in the
		// intent, and cancel closes the screen.
		int id = v.getId();
		if (id == R.id.wechat_lay) {
			if (onShareResultLinstener != null) {
				onShareResultLinstener.onShareWeixin(imagePath);
			}
		} else if (id == R.id.moments_lay) {
			if (onShareResultLinstener != null) {
				onShareResultLinstener.onShareWeixinCircle(imagePath);
			}
		} else if (id == R.id.btn_cancle) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
