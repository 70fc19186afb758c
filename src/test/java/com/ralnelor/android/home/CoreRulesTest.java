package com.ralnelor.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralnelor.android.AppTest;
import com.ralnelor.android.entity.AppVersion;
import com.ralnelor.android.table.EXPStartUp;
import com.ralnelor.android.ui.activity.WebUrlActivity;
import com.ralnelor.android.ui.activity.WebUrlActivityNoTitleBar;
import com.ralnelor.android.util.CUrl;

import core.event.CheckLoginEvent;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The rules the jobs rest on: BaseParser's dispatch of the reply envelope, AppContext's activity stack. */
public class CoreRulesTest extends AppTest {

    /** Records what a parser was handed, one line a call. */
    static class Recorder<T> extends BaseParser<T> {
        final List<String> calls = new ArrayList<>();
        Object entity;

        @Override
        public void pareserAll(CoreDomain obj, T entity) {
            this.entity = entity;
            calls.add("entity");
        }

        @Override
        public void pareserAll(CoreDomain obj, List<T> list) {
            this.entity = list;
            calls.add("list " + list.size());
        }

        @Override
        public void pareserError(CoreDomain obj, String message) {
            calls.add("error " + (obj == null ? "null" : obj.getCode()) + " " + message);
        }

        @Override
        public void pareserNetWorkError(String message) {
            calls.add("network");
        }

        @Override
        public void pareserSystemError(String message) {
            calls.add("system " + message);
        }
    }

    /** Subscribes to the login events the parser posts. */
    public static class LoginEvents {
        final List<Integer> codes = new ArrayList<>();

        public void onEvent(CheckLoginEvent event) {
            codes.add(event.getCode());
        }
    }

    private static <T, R extends Recorder<T>> R post(String url, R parser, String... fields) {
        Map<String, String> post = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            post.put(fields[i], fields[i + 1]);
        }
        HttpUtil.post(post, url, parser);
        assertTrue(await(() -> !parser.calls.isEmpty()));
        return parser;
    }

    @Test
    public void dataOfEachShapeReachesItsOverload() {
        Recorder<AppVersion> object = post(CUrl.get_appversion, new Recorder<AppVersion>() {}, "version_code", "1");
        assertEquals(List.of("entity"), object.calls);
        assertEquals("1.1.0", ((AppVersion) object.entity).version_name);

        Recorder<EXPStartUp> array = post(CUrl.getStartUpSetting, new Recorder<EXPStartUp>() {});
        assertEquals(List.of("list 2"), array.calls);
        assertEquals("902", ((List<EXPStartUp>) array.entity).get(1).logo_id);

        signIn(newUser());
        Recorder<String> text = post(CUrl.check_login, new Recorder<String>() {});
        assertEquals(List.of("entity"), text.calls);
        assertEquals(registeredId, text.entity);

        // empty data: both overloads, an empty text then an empty list
        Recorder<String> empty = post(CUrl.loginout, new Recorder<String>() {});
        settle();
        assertEquals(List.of("entity", "list 0"), empty.calls);
        // ... and an object parser cannot take the empty text: an error without an envelope
        Recorder<AppVersion> emptyObject = post(CUrl.loginout, new Recorder<AppVersion>() {
            @Override
            public void pareserAll(CoreDomain obj, AppVersion entity) {
                calls.add("entity " + entity.version_name);
            }
        });
        assertTrue(emptyObject.calls.get(0).startsWith("error null"));
    }

    @Test
    public void refusalsLoginCodesAndTransportErrorsTakeTheirOwnPaths() throws Exception {
        String mobile = newUser();
        settle();  // the app's own start-up calls
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        try {
            // result false: the envelope's code and message; -1 also posts "not signed in"
            assertEquals(List.of("error -3 已是最新版本"),
                    post(CUrl.get_appversion, new Recorder<AppVersion>() {}, "version_code", "99").calls);
            assertEquals(List.of("error -1 请先登录"), post(CUrl.check_login, new Recorder<String>() {}).calls);
            assertEquals(List.of(-1), events.codes);
            // code 0 (a sign-in) posts "signed in" before the data is handed over
            post(CUrl.login, new Recorder<String>() {}, "loginName", mobile, "password", "123456");
            assertEquals(List.of(-1, 0), events.codes);
            post(CUrl.loginout, new Recorder<String>() {});
        } finally {
            EventBus.getDefault().unregister(events);
        }

        // a reply that is no envelope, an HTTP error, no server at all
        assertTrue(post(CUrl.Url + "page/help.htm", new Recorder<String>() {}).calls.get(0).startsWith("error null"));
        assertEquals(List.of("network"), post(CUrl.Url + "phone/nothing.htm", new Recorder<String>() {}).calls);
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals(List.of("system 其他错误"),
                post("http://127.0.0.1:" + closed + "/toutiao/phone/check_login.htm", new Recorder<String>() {}).calls);
    }

    @Test
    public void activityStackHoldsRunningScreensUntilDestroyedAndFinishesThem() {
        Intent page = new Intent().putExtra("title", "t").putExtra("url", new String[]{server.url() + "page/help.htm"});
        ActivityController<WebUrlActivity> web = Robolectric.buildActivity(WebUrlActivity.class, page).setup();
        ActivityController<WebUrlActivityNoTitleBar> bare =
                Robolectric.buildActivity(WebUrlActivityNoTitleBar.class, page).setup();
        assertSame(web.get(), app().getRuningActivity(WebUrlActivity.class));
        assertTrue(app().isActivityRuning(WebUrlActivityNoTitleBar.class));

        app().finishBesideActivity(WebUrlActivity.class);
        assertTrue(bare.get().isFinishing());
        assertFalse(web.get().isFinishing());
        bare.pause().stop().destroy();
        assertFalse(app().isActivityRuning(WebUrlActivityNoTitleBar.class));

        app().finishActivity(WebUrlActivity.class);
        assertTrue(web.get().isFinishing());

        WebUrlActivityNoTitleBar other = Robolectric.buildActivity(WebUrlActivityNoTitleBar.class, page).setup().get();
        app().finishAllActivity();
        assertTrue(other.isFinishing());
        assertNull(app().getRuningActivity(WebUrlActivity.class));
        assertNull(app().getRuningActivity(WebUrlActivityNoTitleBar.class));
    }
}
