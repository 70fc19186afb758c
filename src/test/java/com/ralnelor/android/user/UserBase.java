package com.ralnelor.android.user;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnelor.android.AppTest;
import com.ralnelor.android.R;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.xutils.http.cookie.DbCookieStore;

/** Helpers of the user tests: a signed-out start, the "me" tab, lists, taps and what the screens show. */
abstract class UserBase extends AppTest {

    /** The sign-in state is static and the cookies outlive a test: each test starts signed out. */
    @Before
    public void signedOut() {
        CAppContext.isLogin = false;
        DbCookieStore.INSTANCE.removeAll();
    }

    /** The app's main screen with its "me" tab shown and loaded. */
    static MainActivity meTab() {
        return showMe(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static MainActivity showMe(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        TextView name = main.findViewById(R.id.trueName);
        assertTrue(await(() -> name.getText().length() > 0 || "未登录".equals(String.valueOf(name.getHint()))));
        return main;
    }

    /** The list of a list screen, null while its loading or empty view stands in its place. */
    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.listView);
    }

    static int rows(Activity a) {
        return list(a) == null ? -1 : list(a).getAdapter().getItemCount();
    }

    /** Whether a view showing the text is on the screen. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** A tap; xUtils would drop an @Event click within 300 ms of the last one, so that clock is reset. */
    static void click(View v) {
        resetClicks();
        assertTrue(v.performClick());
        shadowOf(getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View screen, int id) {
        click(screen.findViewById(id));
    }

    static void resetClicks() {
        try {
            java.lang.reflect.Field f = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The address of the picture an image view shows, as the image loader keeps it; "" for none loaded. */
    static String shownUrl(ImageView v) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return "";
        }
        Bitmap shown = ((BitmapDrawable) v.getDrawable()).getBitmap();
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        for (String key : cache.keys()) {
            if (cache.get(key) == shown) {
                return key.substring(0, key.lastIndexOf('_'));
            }
        }
        return "";
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
