/*
 * Checks the shared rules under the screens against the test server. Recorder, a BaseParser, logs
 * each callback it receives as one line. post sends a form through HttpUtil and waits for the
 * first line, so each test compares the callback order the parser chose for a given reply. The
 * other tests cover the activity stack kept by the app object, the session cookie copied to the
 * WebView, a location event posted on EventBus, a fragment replace, and the measured sizes of the
 * list, grid and tab widgets built in code.
 */
package com.ralnelor.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.ralnelor.android.R;

import com.ralnelor.android.AppTest;
import com.ralnelor.android.entity.AppVersion;
import com.ralnelor.android.event.LocationEvent;
import com.ralnelor.android.table.EXPStartUp;
import com.ralnelor.android.ui.activity.WebUrlActivity;
import com.ralnelor.android.ui.activity.WebUrlActivityNoTitleBar;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.util.LocationUtil;
import com.ralnelor.android.view.NineGridlayout;

import comm.mike.expandtabview.SortItem;
import comm.mike.expandtabview.adapter.TextAdapter;
import core.event.CheckLoginEvent;
import core.fragment.BaseFragment;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.AutoHeightViewGroup;
import core.windget.MyListview;
import core.windget.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The rules the jobs rest on: BaseParser's dispatch of the reply envelope, AppContext's activity stack, the
 * session cookie and location hand-offs, a fragment opened again, the list, grid and tab widgets' sizes.
 */
public class CoreRulesTest extends AppTest {

    /** Records what a parser was handed, one line a call. */
    static class Recorder<T> extends BaseParser<T> {
        /**
         * Lines in the order they arrive: "entity", "list N" with the list's size, "error CODE
         * MESSAGE", "network", or "system MESSAGE".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last data handed over, either a single object or a list, held as Object so both
         * overloads can store it.
         */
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
            // A null envelope prints as "null", so a reply that could not be read as an envelope
            // still leaves a line; the refusals test looks for this with startsWith("error null").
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
        /**
         * Codes in the order they were posted.
         */
        final List<Integer> codes = new ArrayList<>();

        /**
         * EventBus finds this handler by its onEvent name and its parameter type once the object
         * is registered.
         */
        public void onEvent(CheckLoginEvent event) {
            codes.add(event.getCode());
        }
    }

    /**
     * fields are name/value pairs in turn, so "version_code", "1" sends version_code=1; an odd
     * count makes fields[i + 1] throw. Only the first line is waited for, so later callbacks for
     * the same reply may arrive after this returns.
     */
    private static <T, R extends Recorder<T>> R post(String url, R parser, String... fields) {
        Map<String, String> post = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            post.put(fields[i], fields[i + 1]);
        }
        HttpUtil.post(post, url, parser);
        // A parser that is never called fails the test here instead of returning an empty list to
        // be compared.
        assertTrue(await(() -> !parser.calls.isEmpty()));
        return parser;
    }

    @Test
    public void dataOfEachShapeReachesItsOverload() {
        // The empty body makes an anonymous subclass, so the type argument AppVersion stays in the
        // class's generic superclass, where reflection can read it; a plain new
        // Recorder<AppVersion>() would not keep it.
        Recorder<AppVersion> object = post(CUrl.get_appversion, new Recorder<AppVersion>() {}, "version_code", "1");
        assertEquals(List.of("entity"), object.calls);
        assertEquals("1.1.0", ((AppVersion) object.entity).version_name);

        // No fields are given, so the request carries an empty form.
        Recorder<EXPStartUp> array = post(CUrl.getStartUpSetting, new Recorder<EXPStartUp>() {});
        assertEquals(List.of("list 2"), array.calls);
        assertEquals("902", ((List<EXPStartUp>) array.entity).get(1).logo_id);

        // check_login is expected to answer with the user's id as text only after a sign-in, so a
        // fresh user signs in first.
        signIn(newUser());
        Recorder<String> text = post(CUrl.check_login, new Recorder<String>() {});
        assertEquals(List.of("entity"), text.calls);
        assertEquals(registeredId, text.entity);

        // empty data: both overloads, an empty text then an empty list
        Recorder<String> empty = post(CUrl.loginout, new Recorder<String>() {});
        // The second callback, the empty list, can come after post has returned on the first, so
        // pending work is let run before the comparison.
        settle();
        assertEquals(List.of("entity", "list 0"), empty.calls);
        // ... and an object parser is handed no object, then the empty list: a success all the same
        Recorder<AppVersion> emptyObject = post(CUrl.loginout, new Recorder<AppVersion>() {
            // Overridden to record the object itself, so a null shows up as "entity null".
            @Override
            public void pareserAll(CoreDomain obj, AppVersion entity) {
                calls.add("entity " + entity);
            }
        });
        settle();
        assertEquals(List.of("entity null", "list 0"), emptyObject.calls);
    }

    @Test
    public void theSessionCookieReachesTheWebViewByNameAndALocationWithoutAddressIsReported() {
        signIn(newUser());
        // String.valueOf turns a missing cookie into "null", so the check fails instead of
        // throwing.
        HttpUtil.updateWebViewCookie(CUrl.Url);
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(CUrl.Url)).startsWith("JSESSIONID="));

        // a fix whose extras hold no address description
        LocationEvents events = new LocationEvents();
        EventBus.getDefault().register(events);
        try {
            // Only a latitude and an empty extras Bundle are set, so the location carries no
            // address description.
            AMapLocation fix = new AMapLocation("lbs");
            fix.setLatitude(32.05);
            fix.setExtras(new Bundle());
            // Calls the listener directly, the way location updates arrive; the event must still
            // be posted with the latitude.
            new LocationUtil(app()).onLocationChanged(fix);
            // A delta of 0 demands the exact double back; if no event was posted, last is still
            // null and this line throws.
            assertEquals(32.05, events.last.getGeoLat(), 0);
        } finally {
            // Unregistered in finally, so this subscriber does not catch events from later tests
            // on the shared default bus.
            EventBus.getDefault().unregister(events);
        }
    }

    /** Keeps the last location event. */
    public static class LocationEvents {
        LocationEvent last;

        public void onEvent(LocationEvent event) {
            last = event;
        }
    }

    @Test
    public void listsGridsAndTabsShowWhatTheyHoldAtTheirSize() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // a list made in code: its rows, the dividers between them and its padding
        MyListview list = new MyListview(a);
        // Top padding of 6 plus bottom padding of 4 gives the 10 in the expected height.
        list.setPadding(0, 6, 0, 4);
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, List.of("一", "二", "三")));
        // Exactly 300 wide and unbounded in height. The list must then count every row: with 48-px
        // rows and 1-px dividers, the expected height is 3 × 48 + 2 × 1 + 10 = 156.
        list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        View row = list.getAdapter().getView(0, null, list);
        // measure(0, 0) is UNSPECIFIED both ways, which gives the row's natural height to compare
        // against.
        row.measure(0, 0);
        assertEquals(3 * row.getMeasuredHeight() + 2 * list.getDividerHeight() + 10, list.getMeasuredHeight());
        // a group given a filled adapter; a padded grid of three images in one row
        AutoHeightViewGroup group = new AutoHeightViewGroup(a);
        group.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, List.of("一", "二")));
        // One child for each adapter item, added as soon as the adapter is set.
        assertEquals(2, group.getChildCount());
        NineGridlayout grid = new NineGridlayout(a);
        grid.setPadding(10, 0, 10, 0);
        grid.setImgs(List.of(server.url() + "img/ad1.png", server.url() + "img/ad2.png", server.url() + "img/ad3.png"), 0, 0);
        // 365 wide minus 10 of padding on each side leaves 345 for the three images in one row;
        // the grid must come out at a height of 105 for that width.
        grid.measure(MeasureSpec.makeMeasureSpec(365, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(105, grid.getMeasuredHeight());
        // a row shown as 不限 selects its own item
        SortItem any = new SortItem();
        any.setName("不限价格");
        TextAdapter texts = new TextAdapter(a, List.of(any), R.drawable.expandtabview_choose_item_right,
                R.drawable.expandtabview_choose_eara_item_selector);
        // The click goes to the row's title view, not the row itself, and must still select
        // position 0.
        texts.getView(0, null, new ListView(a)).findViewById(R.id.title).performClick();
        assertEquals(0, texts.getSelectedPosition());

        // tabs: the start page asked for, then another pager's tabs alone; wider tabs scroll by their widths
        TabPageIndicator tabs = new TabPageIndicator(a);
        FrameLayout root = new FrameLayout(a);
        // A 40×50 box, much narrower than the titles, so the strip has to scroll.
        root.addView(tabs, new FrameLayout.LayoutParams(40, 50));
        a.setContentView(root);
        ViewPager pager = new ViewPager(a);
        pager.setAdapter(titles("一", "二", "三"));
        // setViewPager takes the start page first; page 2 must become current right away.
        tabs.setViewPager(2, pager);
        assertEquals(2, pager.getCurrentItem());
        // The same indicator gets a new pager, and its strip must hold only the five new tabs, not
        // the three old ones as well.
        pager = new ViewPager(a);
        pager.setAdapter(titles("一".repeat(10), "二".repeat(20), "三".repeat(60), "四".repeat(10), "五".repeat(30)));
        tabs.setViewPager(0, pager);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(5, strip.getChildCount());
        // Measuring and laying out the root gives each tab its width before scroll reads them.
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Halfway into tab 2, scrollX must equal tab 0's width plus half of tab 2's; with widths
        // of 100 and 300 that is 250.
        tabs.scroll(2, 0.5f);
        assertEquals(strip.getChildAt(0).getMeasuredWidth() + strip.getChildAt(2).getMeasuredWidth() / 2, tabs.getScrollX());
    }

    /** Pages that are only titles. */
    private static PagerAdapter titles(String... titles) {
        // Each page is a bare View added to the container and returned as its own key, so
        // isViewFromObject compares by identity.
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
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
            // Only the -1 refusal posted a login event; the -3 refusal posted none.
            assertEquals(List.of(-1), events.codes);
            // code 0 (a sign-in) posts "signed in" before the data is handed over
            post(CUrl.login, new Recorder<String>() {}, "loginName", mobile, "password", "123456");
            // The sign-in adds code 0 after the earlier -1.
            assertEquals(List.of(-1, 0), events.codes);
            post(CUrl.loginout, new Recorder<String>() {});
        } finally {
            // Unregistered in finally, so a failed assertion does not leave this subscriber on the
            // shared bus.
            EventBus.getDefault().unregister(events);
        }

        // a reply that is no envelope, an HTTP error, no server at all
        assertTrue(post(CUrl.Url + "page/help.htm", new Recorder<String>() {}).calls.get(0).startsWith("error null"));
        // An address the server does not serve must end in the network callback alone.
        assertEquals(List.of("network"), post(CUrl.Url + "phone/nothing.htm", new Recorder<String>() {}).calls);
        int closed;
        // Port 0 lets the system pick a free port, and the socket closes when the block ends,
        // leaving a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A refused connection must reach the system callback, not the network one.
        assertEquals(List.of("system 其他错误"),
                post("http://127.0.0.1:" + closed + "/toutiao/phone/check_login.htm", new Recorder<String>() {}).calls);
    }

    /** A part of a screen that opens another part in its place. */
    public static class Part extends BaseFragment {
        /**
         * Hooks left empty, so only replaceFragment's effect is under test.
         */
        @Override
        public void onVisableChange(boolean isVisable) {
        }

        @Override
        protected void initData() {
        }

        /**
         * Puts other in place of this part in the activity's content frame.
         */
        void open(Fragment other) {
            replaceFragment(other, android.R.id.content);
        }
    }

    @Test
    public void aPartOpenedAgainIsShownAgain() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Part part = new Part();
        Part other = new Part();
        // Both parts sit in the content frame with other hidden; commitNow applies this at once,
        // so the hide is in effect before open runs.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part)
                .add(android.R.id.content, other).hide(other).commitNow();
        part.open(other);
        // Runs whatever replaceFragment queued, so the check below sees the result.
        screen.getSupportFragmentManager().executePendingTransactions();
        // A fragment that is already added but hidden must be shown again, not added twice or left
        // hidden.
        assertFalse(other.isHidden());
    }

    @Test
    public void activityStackHoldsRunningScreensUntilDestroyedAndFinishesThem() {
        // Both web screens read a title and a one-element url array.
        Intent page = new Intent().putExtra("title", "t").putExtra("url", new String[]{server.url() + "page/help.htm"});
        ActivityController<WebUrlActivity> web = Robolectric.buildActivity(WebUrlActivity.class, page).setup();
        ActivityController<WebUrlActivityNoTitleBar> bare =
                Robolectric.buildActivity(WebUrlActivityNoTitleBar.class, page).setup();
        // The stack must return the very instance that was built.
        assertSame(web.get(), app().getRuningActivity(WebUrlActivity.class));
        assertTrue(app().isActivityRuning(WebUrlActivityNoTitleBar.class));

        // Finishes every tracked screen except WebUrlActivity.
        app().finishBesideActivity(WebUrlActivity.class);
        assertTrue(bare.get().isFinishing());
        assertFalse(web.get().isFinishing());
        // Only a destroyed screen is expected to leave the stack, which the check after destroy
        // confirms.
        bare.pause().stop().destroy();
        assertFalse(app().isActivityRuning(WebUrlActivityNoTitleBar.class));

        app().finishActivity(WebUrlActivity.class);
        assertTrue(web.get().isFinishing());

        WebUrlActivityNoTitleBar other = Robolectric.buildActivity(WebUrlActivityNoTitleBar.class, page).setup().get();
        // Finishes whatever is left; after that, neither class is found running.
        app().finishAllActivity();
        assertTrue(other.isFinishing());
        assertNull(app().getRuningActivity(WebUrlActivity.class));
        assertNull(app().getRuningActivity(WebUrlActivityNoTitleBar.class));
    }
}
