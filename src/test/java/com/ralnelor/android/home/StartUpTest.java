/*
 * Checks what happens between launch and the main screen. The flash screen shows the start-up
 * images the service fetched at app start. Main is reached by tapping the last page, by the
 * countdown, or by skip, and is started exactly once whichever way is taken. The update check
 * shows a dialog only when the seeded version is newer than the installed one. The helper that
 * asserts a single started activity consumes the shadow's queue of started intents, so each check
 * sees only the intents still waiting.
 */
package com.ralnelor.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralnelor.android.AppTest;
import com.ralnelor.android.R;
import com.ralnelor.android.base.UpdateDialog;
import com.ralnelor.android.table.EXPStartUp;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.activity.FlashActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.WelcomeActivity;

import cn.bingoogolapple.bgabanner.BGABanner;
import core.windget.AutoLoadImageView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Start-up jobs: the start-up images on the flash screen and its three ways to Main, the update check. */
public class StartUpTest extends AppTest {

    @Test
    public void flashShowsTheStartUpImagesAndTheLastPageOpensMainOnce() {
        // StartUpService.start(ctx, 1) ran in the app's onCreate
        assertTrue(await(() -> EXPStartUp.getAll() != null && EXPStartUp.getAll().size() == 2));
        // The second image must already be in the disc cache; otherwise the flash screen could
        // open before the images are ready.
        assertTrue(await(() -> CAppContext.getDiscCacheImage(server.url() + "img/start2.png") != null));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen moves on by itself after a delay, which 1.5 seconds covers.
        waitFor(1500);
        FlashActivity flash = next(welcome, FlashActivity.class);
        BGABanner banner = flash.findViewById(R.id.banner_main_default);
        List<? extends View> pages = banner.getViews();
        assertEquals(2, pages.size());
        assertEquals(server.url() + "img/start1.png", ((AutoLoadImageView) pages.get(0)).getImageUrl());
        assertEquals(server.url() + "img/start2.png", ((AutoLoadImageView) pages.get(1)).getImageUrl());

        tap(pages.get(0), 100);  // upper half: nothing
        assertEquals(0, banner.getCurrentItem());
        tap(pages.get(0), 400);  // lower half of a page before the last: the next page
        assertEquals(1, banner.getCurrentItem());
        // A tap that turns to a page before the last must not leave the flash screen.
        assertNull(shadowOf(flash).getNextStartedActivity());
        tap(pages.get(1), 400);
        waitFor(5000);           // the countdown ends too
        assertStartedOnce(flash, MainActivity.class);
    }

    @Test
    public void countdownOpensMainAfterFiveSecondsAndSkipThenDoesNothing() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        TextView skip = flash.findViewById(R.id.ad_skip_btn);
        waitFor(1000);
        // After one second the skip button shows the seconds still left.
        assertEquals("3s 跳过", skip.getText().toString());
        waitFor(3000);
        // Four seconds in, nothing has been started yet; the next second is the one that crosses
        // five.
        assertNull(shadowOf(flash).getNextStartedActivity());
        waitFor(1000);
        // A skip after the countdown has already opened Main must not start it a second time, and
        // assertStartedOnce catches a second start.
        skip.performClick();
        assertStartedOnce(flash, MainActivity.class);
    }

    @Test
    public void newerVersionOpensUpdateDialogWhoseButtonsOpenTheDownloadOrClose() {
        // the seed's version_code 2 is newer than the app's 1
        Robolectric.buildActivity(MainActivity.class).setup();
        // Passing null accepts any update dialog, since no earlier one exists to exclude.
        Dialog later = updateDialog(null);
        assertEquals("1.1.0", ((TextView) later.findViewById(R.id.updataversioncode)).getText().toString());
        // The "later" button only closes the dialog; the second activity below checks that nothing
        // else has been started.
        later.findViewById(R.id.dialog_next).performClick();
        assertFalse(later.isShowing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each new MainActivity runs the check again, so the dialog that is awaited must be a
        // different one from the dismissed dialog.
        Dialog update = updateDialog(later);
        assertNull(shadowOf(main).getNextStartedActivity());
        update.findViewById(R.id.dialog_sure).performClick();
        assertFalse(update.isShowing());
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The confirm button hands the server's apk address to whatever app handles ACTION_VIEW.
        assertEquals(server.url() + "download/app-1.1.0.apk", download.getDataString());
    }

    @Test
    public void noNewerVersionShowsNothing() {
        // Raising the installed version code to 2, equal to the seed's, leaves nothing newer to
        // offer.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .setLongVersionCode(2);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /** The update dialog shown after the one given. */
    private static Dialog updateDialog(Dialog before) {
        // The comparison is by identity, so a second dialog of the same class still counts as new.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog() != before));
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(View page, int y) {
        // The down and up events share one down time and are 50 ms apart, which makes a short tap
        // at x = 160.
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, y, 0));
    }

    private static void assertStartedOnce(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so the null on the following call
        // means there was only one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(from).getNextStartedActivity());
        assertTrue(from.isFinishing());
    }
}
