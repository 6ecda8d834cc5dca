/*
 * Forwards tags and messages to the matching android.util.Log level, from verbose through wtf, but
 * only while the shared isShowingLog switch is true.
 */
package co.talsarix.beijinglife.util;

import android.util.Log;

public class LogUtil {
    private LogUtil(){};


    /**
     * Public, static and mutable, so any caller can silence all six methods at once by setting it
     * false.
     */
    public static boolean isShowingLog = true;

    public static void v(String tag, String msg) {
        if (isShowingLog) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isShowingLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isShowingLog) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isShowingLog) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isShowingLog) {
            Log.e(tag, msg);
        }
    }

    public static void wtf(String tag, String msg) {
        if (isShowingLog) {
            Log.wtf(tag, msg);
        }
    }
}
