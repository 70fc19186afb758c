/*
 * Static helpers for blank checks, null-tolerant conversions, toasts, dp-to-pixel conversion,
 * package lookup, saving bitmaps to the app cache, and turning objects into maps or JSON.
 */
package core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 常用工具
 */
public class CommonUtil {

    /**
     * null、空白字符串或空白文本框时为true
     */
    public static boolean isNullOrEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // For a text view the check uses its displayed text, so a blank input field counts as
        // empty; any other object is judged by its toString.
        if (obj instanceof TextView) {
            obj = ((TextView) obj).getText();
        }
        return obj.toString().trim().length() == 0;
    }

    public static String null2String(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static boolean null2Boolean(Object obj) {
        // Only text equal to "true", ignoring case and surrounding spaces, gives true; null, "1"
        // and anything else give false.
        return obj != null && Boolean.parseBoolean(obj.toString().trim());
    }

    public static int null2Int(Object obj) {
        try {
            // Trims first, so " 42 " gives 42; null, empty text, decimals such as "1.5" and values
            // outside the int range all give 0.
            return Integer.parseInt(null2String(obj).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel; for example,
        // 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 地址最后一段，带分隔符，如 /a/b.jpg 得 /b.jpg
     */
    public static String getPathName(String url, String separator) {
        // If the separator is absent, lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException; a null url throws NullPointerException.
        return url.substring(url.lastIndexOf(separator));
    }

    public static boolean isInstallSoft(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 图片存到缓存目录，返回路径，失败时返回""
     */
    public static String saveBitmap(Bitmap bitmap) {
        // Needs AppContext.onCreate to have run, because it uses the stored instance. Files are
        // named after the current millisecond, so two saves in the same millisecond write to the
        // same file.
        File file = new File(AppContext.getInstance().getCacheDir(), System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both the success and the exception path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 对象的字段转成 字段名-值，空值不放
     */
    public static Map<String, String> objectToMap(Object obj) {
        Map<String, String> map = new HashMap<String, String>();
        // getDeclaredFields covers only the object's own class, not inherited fields. Static
        // fields are skipped, and values become text through toString, so a field holding 3 maps
        // to "3".
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) {
                    map.put(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static String ObjectToString(Object obj) {
        // Serialises with fastjson's defaults, which leave out null fields.
        return JSON.toJSONString(obj);
    }
}
