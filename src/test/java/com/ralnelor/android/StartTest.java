/*
 * Follows the app's start as a user sees it. Welcome is built and given time until it opens Flash
 * and finishes. Flash's skip button leads straight to Main. Main's pager and tab strip must each
 * hold five entries and stay in step when a tab is tapped.
 */
package com.ralnelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.ralnelor.android.ui.activity.FlashActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.WelcomeActivity;

import core.view.FadeTabIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start: Welcome, then Flash, then Main with its five tabs. */
public class StartTest extends AppTest {

    @Test
    public void welcomeOpensFlashThenMainWithFiveTabs() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(1500);
        FlashActivity flash = next(welcome, FlashActivity.class);
        // Welcome must close itself once Flash is open, so it is not left behind Flash on the back
        // stack.
        assertTrue(welcome.isFinishing());

        // No waiting here: the skip button alone must start Main.
        flash.findViewById(R.id.ad_skip_btn).performClick();
        MainActivity main = next(flash, MainActivity.class);

        ViewPager pager = main.findViewById(R.id.view_pager);
        FadeTabIndicator tabs = main.findViewById(R.id.fade_tab_indicator);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, tabs.getChildCount());
        // Tapping the fourth tab (index 3) must move the pager to page 3 and mark that tab as
        // selected.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
    }
}
