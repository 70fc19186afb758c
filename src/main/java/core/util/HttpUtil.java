/*
 * Builds xUtils request parameters from a string map, optionally adds files, and sends GET or POST
 * requests whose results flow into a BaseParser or another callback. Each sender treats map values
 * differently: get and getString stop adding at a null value, getString also drops empty ones, the
 * plain post sends null as an empty string, and the file posts drop null and empty values. It also
 * copies a stored HTTP cookie into the WebView cookie store.
 */
package core.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import core.AppContext;
import core.parser.BaseParser;

import java.io.File;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    private static String TAG = HttpUtil.class.getSimpleName();

    @SuppressLint("NewApi")
    public static void updateWebViewCookie(String url) {
        List<HttpCookie> cookies = new ArrayList<>();
        try {
            // Looks up the cookies the xUtils database store holds for the URL; a malformed URL is
            // only printed and nothing is copied.
            cookies = DbCookieStore.INSTANCE.get(new URI(url));
            if (cookies.size() > 0) {
                // Only the first stored cookie is copied, written as "name=value" for the same
                // URL.
                HttpCookie cookie = cookies.get(0);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
                // Lollipop and later persist with flush; older releases need a CookieSyncManager
                // instance created before sync.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    cookieManager.flush();
                }else{
                    CookieSyncManager.createInstance(AppContext.getInstance());
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    public static <T> void get(Map<String, String> parm, String url, BaseParser<T> callback) {
        MyLogger.d(TAG, "" + url);
        RequestParams parms = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG, JSON.toJSONString(parm));
            try {
                Iterator<Map.Entry<String, String>> it = parm.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();

                    // A null value throws inside the try, so the loop stops there: earlier entries
                    // are kept, later ones dropped, and the request is still sent.
                    parms.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        x.http().get(parms, callback);
    }

    public static <T> void getString(Map<String, String> parm, String url, Callback.CommonCallback<T> callback) {
        MyLogger.d(TAG, "" + url);
        RequestParams parms = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG, JSON.toJSONString(parm));
            try {
                Iterator<Map.Entry<String, String>> it = parm.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // Empty values are left out; a null value throws and ends the loop as in get.
                    if (!CommonUtil.isNullOrEmpty(entry.getValue().toString())) {
                        parms.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The shared client is created on first use here; the file-upload posts below use
        // AppContext.http without this check.
        if(AppContext.http==null){
            AppContext.http=x.http();
        }
        AppContext.http.get(parms,callback);
    }

    public static <T> void post(Map<String, String> parm, String url, BaseParser<T> callback) {
        MyLogger.d(TAG, "" + url);
        RequestParams parms = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                Iterator<Map.Entry<String, String>> it = parm.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // Null values are sent as empty strings, so every key in the map reaches the
                    // server.
                    parms.addBodyParameter(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        x.http().post(parms, callback);
    }

    /**
     * 上传文件
     */
    public static <T> void post(Map<String, String> parm, String url, List<String> filePaths, BaseParser<T> callback) {
        MyLogger.d(TAG, "" + url);
        RequestParams parms = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                Iterator<Map.Entry<String, String>> it = parm.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // Null and empty values are dropped here, unlike the plain post.
                    if (entry.getValue() != null && !entry.getValue().equals("")) {
                        parms.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (filePaths != null && filePaths.size() > 0) {
            for (String filePath : filePaths) {
                // Paths that are empty or name no existing file are skipped; multipart is switched
                // on only once a real file is added, and every file goes under the same "img[]"
                // field.
                if (!CommonUtil.isNullOrEmpty(filePath) && new File(filePath).exists()) {
                    parms.setMultipart(true);
                    parms.addBodyParameter("img[]", new File(filePath));
                }
            }
        }
        // Uses the shared AppContext.http client, which must already be set.
        AppContext.http.post(parms, callback);
    }

    /**
     * 上传文件
     *
     * @param filePaths localPath[]
     */
    public static <T> void post(Map<String, String> parm, String url, Map<String, String> filePaths, BaseParser<T> callback) {
        MyLogger.d(TAG, "" + url);
        RequestParams parms = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                Iterator<Map.Entry<String, String>> it = parm.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (entry.getValue() != null && !entry.getValue().equals("")) {
                        parms.addBodyParameter(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (filePaths != null && filePaths.size() > 0) {
            for (Map.Entry<String, String> entry : filePaths.entrySet()) {
                String filePath = entry.getValue();
                if (!CommonUtil.isNullOrEmpty(filePath) && new File(filePath).exists()) {
                    parms.setMultipart(true);
                    // The field name is the map key with its last extension removed, e.g.
                    // "avatar.jpg" becomes "avatar" and "a.b.png" becomes "a.b"; a key without a
                    // dot is kept as is.
                    parms.addBodyParameter(entry.getKey().replaceAll("[.][^.]+$", ""), new File(filePath));
                    MyLogger.d(TAG + "->post", entry.getKey() + "->" + filePath);
                }
            }
        }
        AppContext.http.post(parms, callback);
    }


}
