/*
 * Turns an image into a loading spinner that rotates a full turn about its center once a second,
 * at constant speed, repeating forever. It starts spinning as soon as it is constructed. show
 * makes it visible and restarts the spin, and dismiss stops the spin and removes it from layout.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        super(context);
        initLoadingAnim();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingAnim();
    }

    private void initLoadingAnim() {
        // Pivot values of 0.5 relative to the view itself put the rotation center in the middle of
        // the image.
        loadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnim.setRepeatCount(Animation.INFINITE);
        loadingAnim.setDuration(1000);
        loadingAnim.setInterpolator(lin);
        startAnimation(loadingAnim);
    }

    public void show() {
        setVisibility(VISIBLE);
        startAnimation(loadingAnim);
    }

    public void dismiss() {
        // The animation is cleared before hiding, so it does not keep running while the view is
        // gone.
        clearAnimation();
        setVisibility(GONE);
    }

    Animation loadingAnim;
}
