// Stand-in for the SmartMad ad SDK (not served): keeps the global ad settings, nothing more.
package cn.smartmad.ads.android;

import android.content.Context;

public class SMAdManager {

    private static String applicationId;
    private static int adRefreshInterval;
    private static boolean debugMode;

    public static void setApplicationId(Context context, String appId) {
        applicationId = appId;
    }

    public static void setAdRefreshInterval(int seconds) {
        adRefreshInterval = seconds;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
