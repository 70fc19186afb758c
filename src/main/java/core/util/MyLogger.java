/*
 * Sends debug messages to Log.d; a null message is logged as the text "null".
 */
package core.util;

import android.util.Log;

/**
 * 日志输出
 */
public class MyLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }
}
