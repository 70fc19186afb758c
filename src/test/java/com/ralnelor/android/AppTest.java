package com.ralnelor.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.stub.StubServer;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.webview.TencentWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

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

    private static final AtomicInteger mobiles = new AtomicInteger((int) Math.floorMod(System.nanoTime(), 10000000L));

    /** The id of the user that newUser registered last. */
    protected static String registeredId;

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

    /**
     * Reports the screen's page (its webView field) loaded, as a device's web view would: Robolectric's
     * WebView reports no progress, and the news details keep their loading view until it passes 80.
     */
    protected static void pageLoaded(Activity screen) {
        try {
            Field page = screen.getClass().getDeclaredField("webView");
            page.setAccessible(true);
            TencentWebView web = (TencentWebView) page.get(screen);
            web.getWebChromeClient().onProgressChanged(web, 100);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static CAppContext app() {
        return (CAppContext) RuntimeEnvironment.getApplication();
    }

    /** Posts the fields (name, value, ...) through the app's HttpUtil and waits for the reply's envelope. */
    protected static CoreDomain call(String url, String... fields) {
        Map<String, String> post = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            post.put(fields[i], fields[i + 1]);
        }
        CoreDomain[] reply = new CoreDomain[1];
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void onSuccess(String text) {
                reply[0] = JSON.parseObject(text, CoreDomain.class);
            }
        });
        assertTrue(url, await(() -> reply[0] != null));
        return reply[0];
    }

    /** A mobile that no user has yet. */
    protected static String newMobile() {
        return String.format("139%08d", mobiles.incrementAndGet() % 100000000);
    }

    /** Registers a new user with the password 123456 and any more fields (name, value, ...); its mobile. */
    protected static String newUser(String... fields) {
        String mobile = newMobile();
        call(CUrl.getMobileVerifyCode, "phone", mobile, "type", "1");
        String code = server.smsCode(mobile, "1");
        CoreDomain reply = call(CUrl.saveRegister, Stream.concat(Stream.of("phone", mobile, "password", "123456",
                "rpassword", "123456", "code", code), Stream.of(fields)).toArray(String[]::new));
        assertTrue(reply.getMessage(), reply.getResult());
        registeredId = reply.getData();
        return mobile;
    }

    /** Signs in as CAppContext.doLogin does: the mobile, password and uid kept, isLogin set. */
    protected static void signIn(String mobile) {
        CoreDomain reply = call(CUrl.login, "loginName", mobile, "password", "123456");
        assertTrue(reply.getMessage(), reply.getResult());
        MessageNotifyTool.setLoginMobile(mobile);
        MessageNotifyTool.setLoginPwd("123456");
        MessageNotifyTool.setUid(JSON.parseObject(reply.getData()).getString("userId"));
        CAppContext.isLogin = true;
    }

    /** A new user (newUser's fields), signed in; its mobile. */
    protected static String signedInUser(String... fields) {
        String mobile = newUser(fields);
        signIn(mobile);
        return mobile;
    }
}
