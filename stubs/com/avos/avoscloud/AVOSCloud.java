// Stand-in for the AVOS cloud SDK (not reachable here): keeps the application context and decides
// whether the in-process "service" counts as reachable (an active, connected network).
package com.avos.avoscloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AVOSCloud {

    private static volatile Context appContext;

    public static void initialize(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    // Returns null when the service is reachable, else the exception to report.
    static AVException checkReachable() {
        Context context = appContext;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info != null && info.isConnected()) {
                return null;
            }
        }
        return new AVException(AVException.CONNECTION_FAILED, "无法连接到服务器");
    }
}
