/*
 * Sets up app-wide services when the process starts: ad refresh settings, the cloud backend, and a
 * default font for activities wrapped with CalligraphyContextWrapper. It also installs itself as
 * the default uncaught-exception handler and keeps the previous one. On a crash it builds a report
 * from the stack trace, message and current time, and writes it to the logger. It then shows a
 * toast from a new looper thread, waits three seconds and closes every activity registered with
 * ScreenManager.
 */
package co.talsarix.beijinglife;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.smartmad.ads.android.SMAdManager;

import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.util.ScreenManager;

import com.avos.avoscloud.AVOSCloud;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class TaoApplication extends Application implements
        Thread.UncaughtExceptionHandler {

    private static final Logger logger = LoggerFactory
            .getLogger(TaoApplication.class);

    private Context context;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    public static final String TAG = "CrashHandler";

    @Override
    public void onCreate() {
        super.onCreate();
        SMAdManager.setApplicationId(this, "SMARTMAD_APP_ID");
        SMAdManager.setAdRefreshInterval(20);
        SMAdManager.setDebugMode(false);
        context = getApplicationContext();
        // Saved before replacing it so crashes that handleException declines can still be passed
        // on.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        AVOSCloud.initialize(this,
                "AVOSCLOUD_APP_ID",
                "AVOSCLOUD_APP_KEY");

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/hyyyt.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so only that case, and only
        // with a saved handler, goes to the previous handler; everything else takes the
        // sleep-and-exit path.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the toast started in handleException time to appear before the activities
                // are closed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ScreenManager.getScreenManager()
                    .popAllActivityAndExit();
        }
        ex.printStackTrace();
    }

    /**
     * 自定义错误处理,收集错误信息.
     *
     * @param ex
     * @return true:如果处理了该异常信息,否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        Log.e("AppExpCollection", "发生异常:" + ex.getMessage());
        StringBuilder sb = new StringBuilder();
        sb.append("发生异常:");
        sb.append("\n");
        StackTraceElement[] stack = ex.getStackTrace();
        // Each frame becomes one tab-separated line: class, line number, method, file, so a
        // three-frame trace gives three lines after the header.
        for (StackTraceElement ste : stack) {
            sb.append(ste.getClassName()).append("\t")
                    .append(ste.getLineNumber()).append("\t")
                    .append(ste.getMethodName()).append("\t")
                    .append(ste.getFileName()).append("\n");
        }
        sb.append("Message:");
        sb.append(ex.getMessage());
        sb.append("\n");
        sb.append(CmnMtds.getCurrDateTime());
        logger.debug(sb.toString());
        // A Toast needs a thread with a Looper, so a fresh thread prepares its own and runs loop()
        // to display the message independently of the crashing thread.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context,
                        "抱歉，程序异常错误，即将退出应用！",
                        Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        return true;
    }
}
