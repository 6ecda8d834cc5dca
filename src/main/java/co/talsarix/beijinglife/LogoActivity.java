/*
 * Shows a splash screen with a progress bar while a background task loads game data from XML into
 * GlobalData's static lists and reads the game length from local storage. When the task completes,
 * it opens MainActivity and finishes itself.
 */
package co.talsarix.beijinglife;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import co.talsarix.beijinglife.activity.MainActivity;
import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.common.InitApplication;

public class LogoActivity extends Activity {

    private static final String tag = "LogoActivity";
    private ProgressBar pbluncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luncher);

        pbluncher = (ProgressBar) findViewById(R.id.pb_luncher);

        // Started once per screen, so coming back to it before the load finishes starts no second
        // load.
        DataLoaderTask dataloadertask = new DataLoaderTask();
        // execute() runs doInBackground on a worker thread; onPostExecute then runs back on the UI
        // thread, so navigation waits until loading has returned.
        dataloadertask.execute();
    }

    private class DataLoaderTask extends AsyncTask<String, Integer, String> {

        /**
         * 在launcherActivity子线程开始之前调用
         */
        protected void onPreExecute() {
            Log.i(tag, "onPreExecute() called");
        }

        @Override
        protected String doInBackground(String... params) {
            Log.i(tag, "doInBackground(Params... params) called");
            InitApplication initAPP = new InitApplication(LogoActivity.this);

            // Must come before the size logs below, which read the lists this call fills in
            // GlobalData.
            initAPP.loadDataFromXML();

            Log.v(tag, "物品数量：" + GlobalData.ti.size());
            Log.v(tag, "商业事件数量：" + GlobalData.be.size());
            Log.v(tag, "状态事件数量：" + GlobalData.se.size());
            Log.v(tag, "损失事件数量：" + GlobalData.le.size());
            Log.v(tag, "幸运事件数量：" + GlobalData.fe.size());
            Log.v(tag, "负债事件数量：" + GlobalData.de.size());
            // The stored value is turned into text and parsed as a short; a result of 0 is
            // replaced with 40 just below, so mGameDay is never 0 once this task returns.
            GlobalData.mGameDay = Short.parseShort(
                    String.valueOf(CmnMtds.getDataFromLocalStorage(LogoActivity.this,
                            "Setting", "GameDay", 0x7001)));
            if (GlobalData.mGameDay == 0) {
                GlobalData.mGameDay = 40;
            }

            // The result is not used: onPostExecute only navigates.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Log.i(tag, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(tag, "onPostExecute(Result result) called");

            Intent intent = new Intent();
            intent.setClass(LogoActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing after starting MainActivity takes the splash off the back stack, so Back
            // from the main screen does not return here.
            finish();
        }

        @Override
        protected void onCancelled() {
            Log.i(tag, "onCancelled() called");
        }
    }
}
