/*
 * Opens every activity the app manifest declares, one parameterized run for each, and checks that
 * each shows content. activities reads the manifest source with a regular expression and turns
 * each name into a fully qualified class name. The runner hands each name to the constructor.
 * opens then builds that class through a full start, using one intent that carries every extra
 * those screens may read, waits for pending work, and asserts that the content frame received a
 * child.
 */
package com.ralnelor.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.ralnelor.android.entity.EXPGoodsCartItem;
import com.ralnelor.android.entity.UserMessageJson;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/** Every screen the manifest declares opens with its layout's views and resources. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /**
     * The {0} pattern names each run after its class, so a failing screen is named in the report.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> activities() throws Exception {
        List<Object[]> list = new ArrayList<>();
        // Only declarations written exactly as <activity android:name="..." with a single space
        // are listed; a name may contain letters, digits, underscores and dots.
        Matcher m = Pattern.compile("<activity android:name=\"([\\w.]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
        while (m.find()) {
            // Relative names get the package prefix, so .ui.activity.MainActivity becomes
            // com.ralnelor.android.ui.activity.MainActivity; names that are already qualified pass
            // through unchanged.
            list.add(new Object[]{m.group(1).startsWith(".") ? "com.ralnelor.android" + m.group(1) : m.group(1)});
        }
        return list;
    }

    private final String name;

    public ScreensTest(String name) {
        this.name = name;
    }

    @Test
    public void opens() throws Exception {
        // the extras that screens opened through their toActivity read
        Intent intent = new Intent().putExtra("id", "1").putExtra("orderId", "1").putExtra("goodId", "1")
                .putExtra("propertyId", "1").putExtra("count", "1").putExtra("title", "title")
                .putExtra("url", new String[]{server.url()}).putExtra("isShowTitle", "1")
                .putExtra("type", "city_news").putExtra("data", new UserMessageJson())
                .putExtra("items", new ArrayList<EXPGoodsCartItem>());
        // The extras include url as a one-element array pointing at the test server, and data as
        // an empty message object. A listed class that is not an Activity makes asSubclass throw
        // ClassCastException, which fails only that run.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        settle();
        // the WeChat callback shows nothing of its own
        assertTrue(activity instanceof WXCallbackActivity
                || ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
