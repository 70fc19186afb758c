/*
 * Runs one MainActivity through a fixed sequence, and each step depends on the state the previous
 * one left. A fake drag moves the pager to page 1, and a tap on the fifth tab followed by Back
 * returns it to page 0. Back on page 0 then opens an exit prompt: its negative button keeps the
 * activity open and its positive button finishes it. The tab indicator's selected child is checked
 * against the pager's current item.
 */
package com.ralnelor.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ralnelor.android.AppTest;
import com.ralnelor.android.R;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.util.Tips;

import core.view.FadeTabIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Main's five tabs: swipe, Back to the first tab, Back on the first asks to leave. */
public class MainTabsTest extends AppTest {

    @Test
    public void swipeSwitchesTabBackGoesToFirstThenAsksAndLeavesOnYes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        FadeTabIndicator tabs = main.findViewById(R.id.fade_tab_indicator);

        // Dragging left by 70% of the pager width moves it toward the next page; a negative offset
        // moves the content left.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // One second lets the pager's settle animation end before the current item is read.
        waitFor(1000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // Leaving page 0 through the fifth tab, index 4, shows that Back returns to the first tab
        // from any tab, not only from the neighbouring one.
        tabs.getChildAt(4).performClick();
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(0).isSelected());

        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Tips.prompt_exit, ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The zero-length wait runs whatever the click posted, so the dismissal and any finish
        // have happened before the checks.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(0);
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        // A second Back on page 0 asks again, so the dialog is fetched anew instead of reusing the
        // dismissed one.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(0);
        assertTrue(main.isFinishing());
    }
}
