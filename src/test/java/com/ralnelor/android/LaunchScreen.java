/*
 * Runs the app's start as a standalone program rather than as a test. main runs the nested Run
 * class through JUnit, prints any failure traces and exits with the result as the status. Run
 * finds the launcher activity through the package manager and builds it. It then moves from screen
 * to screen with next, letting time pass in between, and visits every tab of Main. show prints a
 * screen's visible view tree through dump and draws the same decor view into a PNG, so each screen
 * must already be laid out when show is called.
 */
package com.ralnelor.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.ui.activity.FlashActivity;
import com.ralnelor.android.ui.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher activity, against the server in stubs/:
 * mvn -q test-compile exec:java -Dexec.mainClass=com.ralnelor.android.LaunchScreen -Dexec.classpathScope=test
 * Lets the clock run from Welcome through Flash to Main, opens each tab, prints each screen's views and writes target/NAME.png.
 */
public class LaunchScreen {
    public static void main(String[] args) {
        // Set first, so the property is already in place when JUnitCore starts the Robolectric
        // run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Running Run through JUnitCore sets it up the way any test class is set up, and failures
        // come back inside the Result instead of being thrown here.
        Result r = new JUnitCore().run(Run.class);
        // Prints the full stack trace of each failure to stderr; a clean run prints nothing.
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric's non-daemon main thread would keep exec:java waiting.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes draw paint real pixels, so the PNG files show the screens and not
     * blank images.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run extends AppTest {
        @Test
        public void launch() throws Exception {
            // The same intent a home-screen launcher sends, limited to this package, so the
            // activity found is whichever one the manifest marks MAIN/LAUNCHER rather than a class
            // named here.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
            // Flag 0 adds no extra match rules; with no launcher activity in the manifest,
            // resolveActivity returns null and the next line throws.
            ResolveInfo info = app().getPackageManager().resolveActivity(launcher, 0);
            // Loads the resolved class by name and narrows it to Activity; setup takes it through
            // create, start, resume and becoming visible, with the launcher intent as its own.
            Activity welcome = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
            show(welcome);
            // The run relies on 1500 ms being enough for Welcome to start Flash before next looks
            // for it.
            waitFor(1500);
            Activity flash = next(welcome, FlashActivity.class);
            show(flash);
            // Flash gets 5000 ms and no tap on its skip button, so only its own timing can move
            // the run on to Main.
            waitFor(5000);
            Activity main = next(flash, MainActivity.class);
            // the tabs load when first shown: visit each, ending on the first
            ViewGroup tabs = main.findViewById(R.id.fade_tab_indicator);
            // Counts down, so the last click lands on the first tab and Main is captured showing
            // it; counting up would capture the last tab instead.
            for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
                tabs.getChildAt(i).performClick();
                settle();
            }
            show(main);
        }

        /**
         * Prints the tree first, then captures it. The file is named after the activity's simple
         * name, so a class shown twice keeps only its latest PNG.
         */
        private static void show(Activity a) throws Exception {
            View root = a.getWindow().getDecorView();
            System.out.println("== " + a.getClass().getSimpleName());
            dump(root, "");
            // Size comes from the laid-out decor view; createBitmap throws if the width or height
            // is zero.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // The path is relative to the working directory, and FileOutputStream fails if target/
            // does not exist there.
            String file = "target/" + a.getClass().getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file);
        }

        /**
         * Prints one line for each visible view, indented two spaces for each level: the simple
         * class name, then #entry-name if the view has an id, then the text in quotes for any
         * TextView, which includes buttons and edit fields.
         */
        private static void dump(View v, String indent) {
            // A view that is not VISIBLE is skipped together with its whole subtree, so children
            // of a GONE or INVISIBLE group never print, even when they are visible themselves.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            // Ids of zero or below, such as View.NO_ID (-1), are left out; getResourceEntryName
            // gives the bare name, for example fade_tab_indicator.
            String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    dump(((ViewGroup) v).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
