/*
 * Shows a full-screen splash banner of flash images, then opens MainActivity at most once.
 * onCreate binds the views and wires the skip button and a five-second countdown. initData then
 * builds one image page per URL, loads the pages and starts the countdown. The skip button, the
 * end of the countdown and a lower-half tap on the last page all open MainActivity, and each path
 * first checks and sets the shared click flag. A lower-half tap on an earlier page moves the
 * banner one page on, and with finger scrolling off, taps are the only way to change pages.
 */
package com.ralnelor.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralnelor.android.R;
import com.ralnelor.android.ui.CAppContext;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.AppContext;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.util.ArrayList;
import java.util.List;

public class FlashActivity extends Activity {
    @ViewInject(R.id.banner_main_default)
    BGABanner mBGABanner;
    private FlashActivity context;

    private TextView skipBtn;
    private CountDownTimer skipTimer;
    private List<String> bannerInfos;
    private List<View> views;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; the flag hides
        // the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.flash_activity_main);
        this.context = this;
        AppContext appContext = (AppContext) getApplication();
        appContext.addActivity(this);
        // Binds the @ViewInject field mBGABanner, so it must run after setContentView and before
        // initData uses the banner.
        x.view().inject(this.context);

        this.skipBtn = (TextView) findViewById(R.id.ad_skip_btn);
        this.skipBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!click) {
                    click = true;
                    Intent intent = new Intent(FlashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Counts down 5000 ms and ticks every 1000 ms. Integer division shows whole seconds left,
        // so 3999 ms reads 3. It is built here because initData starts it.
        this.skipTimer = new CountDownTimer(5000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                FlashActivity.this.skipBtn.setText(millisUntilFinished / 1000L + "s 跳过");
            }

            public void onFinish() {
                // Same guard as the skip button, so if a tap already opened MainActivity, the
                // countdown does not open it again.
                if (!FlashActivity.this.click) {
                    FlashActivity.this.click = true;
                    Intent intent = new Intent(FlashActivity.this, MainActivity.class);
                    FlashActivity.this.startActivity(intent);
                    FlashActivity.this.finish();
                }
            }
        };

        initData();
        // With user scrolling off, pages change only through the tap handler set in getViews.
        mBGABanner.setAllowUserScrollable(false);
        mBGABanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (views != null && position > 0 && position < views.size()) {
                    AutoLoadImageView view = (AutoLoadImageView) views.get(position);
                    if (CommonUtil.isNullOrEmpty(bannerInfos.get(position))) {
                        switch (position) {
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Fills the banner from CAppContext's image list first, then starts the countdown.
     */
    public void initData() {
        setData(CAppContext.getInstance().getFlashImages());
        skipTimer.start();
    }

    public void setData(List<String> images) {

        // bannerInfos and views stay aligned by index: page i shows images.get(i).
        this.bannerInfos = images;
        this.views = getViews(images);

        // Auto-play is stopped, so the banner moves only when a tap advances it.
        mBGABanner.stopAutoPlay();
        mBGABanner.setData(views);
        int i = 0;
        for (int count = views.size(); i < count; i++) {
            // Each page loads its URL with the welcome drawable as placeholder. The first null or
            // empty entry gets the welcome drawable alone and ends the loop. For example, with [a,
            // "", c], page 0 loads a, page 1 shows welcome, and page 2 gets no load call here.
            if (CommonUtil.isNullOrEmpty(images.get(i))) {
                ((AutoLoadImageView) views.get(i)).load(R.drawable.welcome);
                break;
            } else {
                AutoLoadImageView view = (AutoLoadImageView) views.get(i);
                view.load(images.get(i), R.drawable.welcome);
            }
        }
    }

    /**
     * Each page is tagged with its index, so the touch handler knows which page was pressed.
     */
    private List<View> getViews(final List<String> infos) {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < infos.size(); i++) {
            AutoLoadImageView image = new AutoLoadImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setTag(i);
            //点击图片
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int pos = (Integer) v.getTag();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Raw coordinates are relative to the screen, like
                            // getLocationOnScreen, so the two can be compared directly.
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
                            int left = location[0];
                            int top = location[1];

                            int right = left + v.getMeasuredWidth();
                            // bottom is the view's vertical midpoint, so only a press in the lower
                            // half, within the view's width, counts as an image click. For
                            // example, a view at top 0 with height 1920 gives bottom 960: a press
                            // at y 1200 counts, one at y 500 does not.
                            int bottom = top + v.getMeasuredHeight() / 2;
                            if (lastY >= bottom && lastX >= left && lastX <= right) {
                                imageClick = true;
                            } else {
                                imageClick = false;
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            break;

                        case MotionEvent.ACTION_OUTSIDE:
                            break;

                        case MotionEvent.ACTION_UP:
                            // A release acts only if its press qualified. imageClick is reset
                            // afterwards, so the next gesture starts fresh.
                            if (imageClick) {
                                int last = infos.size() - 1;
                                // On the last page the tap opens MainActivity unless another path
                                // already did; on an earlier page it shows the next one. For
                                // example, with 3 images last is 2: a tap on page 1 shows page 2,
                                // and a tap on page 2 opens MainActivity.
                                if (pos >= last && !click) {
                                    click = true;
                                    Intent intent = new Intent(context, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (pos < infos.size() - 1) {
                                    mBGABanner.setCurrentItem(pos + 1);
                                }
                            }
                            imageClick = false;
                            break;

                        default:
                            break;
                    }

                    // 如果返回false触发 view自身的点击事件
                    // 如果在view本身监听消费了事件则需要手动触发view的点击事件或者返回true
                    return true;
                }
            });
            if (i == 0) {
                // When the disc cache file for the first URL decodes, the first page starts from
                // that bitmap; otherwise the welcome drawable is the placeholder.
                Bitmap bitmap = BitmapFactory.decodeFile(CAppContext.getDiscCacheImage(infos.get(0)));
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    image.load(infos.get(0), drawable);
                } else {
                    image.load(infos.get(0), R.drawable.welcome);
                }
            }
            views.add(image);
        }
        return views;
    }

    /**
     * True while the current press began in the lower half of a page; it is read on ACTION_UP.
     */
    Boolean imageClick = false;
    /**
     * Set by the skip button, the timer and the tap on the last page, so that MainActivity
     * starts once.
     */
    boolean click = false;

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from starting MainActivity after this activity is gone.
        this.skipTimer.cancel();
    }

    /**
     * Screen coordinates of the latest ACTION_DOWN, shared by every page's touch handler.
     */
    public int lastX;
    private int lastY;
}
