/*
 * Colors the status bar on Lollipop and later, and does nothing on older versions. setColor
 * darkens the requested color by the given alpha through mix and paints it as a solid bar;
 * setTranslucent is setColor with black at 112. setTranslucentForImageView instead lets content
 * draw under the bar and pushes one view down by the bar's height, which it reads from the
 * platform dimension.
 */
package core.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色和透明
 */
public class StatusBarUtil {

    /**
     * 状态栏设为color，alpha(0-255)为叠加的黑色透明度
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor takes effect only with the draws-system-bar-backgrounds flag set
            // and the translucent-status flag cleared.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(mix(color, alpha));
        }
    }

    /**
     * 半透明状态栏，内容不延伸到状态栏下
     */
    public static void setTranslucent(Activity activity) {
        setColor(activity, Color.BLACK, 112);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下，offsetView下移一个状态栏高度
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View offsetView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The bar is only a black overlay here; the layout flags above let the content show
            // through beneath it.
            window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
            if (offsetView != null && offsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
                // The height is added to topMargin rather than assigned, so a second call on the
                // same view shifts it down by two bar heights.
                params.topMargin += statusBarHeight(activity);
                offsetView.setLayoutParams(params);
            }
        }
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and the height then falls back to
        // 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int mix(int color, int alpha) {
        // Scales each channel by 1 - alpha/255 and drops the color's own alpha; e.g. red 200 with
        // alpha 112 gives 200 * 143/255 ≈ 112.2, which is truncated to 112.
        float a = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
    }
}
