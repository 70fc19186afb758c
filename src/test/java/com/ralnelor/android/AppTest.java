package com.ralnelor.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralnelor.android.stub.StubServer;
import com.ralnelor.android.ui.CAppContext;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/**
 * Base of the app's tests: the app runs in Robolectric against the server in stubs/, started once
 * for the run on 127.0.0.1; CUrl.Url reads its address from the "ralnelor.url" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("ralnelor.url", server.url());
        }
    }

    /** xUtils statics outlive Robolectric's per-test Application: reset them after each test. */
    @After
    public void resetXutils() throws Exception {
        CAppContext.getInstance().getDb().close();
        setStatic(x.Ext.class, "app", null);
        setStatic(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper (and the replies that the http threads post to it) until done, at most 5 s. */
    protected static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // a stray interrupt of the main thread must not cut every later wait short
            }
        }
        shadowOf(getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Lets the replies in flight arrive (1 s of real time). */
    protected static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // a stray interrupt of the main thread must not cut every later wait short
            }
        }
    }

    /** Lets the app's clock run, as the user would wait. */
    protected static void waitFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the given one started last, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static CAppContext app() {
        return (CAppContext) RuntimeEnvironment.getApplication();
    }
}
