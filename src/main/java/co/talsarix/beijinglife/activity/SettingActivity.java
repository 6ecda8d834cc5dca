/*
 * Settings screen: a seek bar and two toggles save game options through
 * CmnMtds.saveDataToLocalStorage, and five rows open other screens. The update row queries the
 * UpdateInfo table for the row marked latest and compares its versionCode with the installed one.
 * If the server version is newer, it shows a dialog whose confirm button starts a DownloadTask.
 * The task streams the archive to a folder on external storage and reports a percentage to the
 * dialog's progress bar. When the task finishes, it closes the dialog, checks that the archive
 * matches this app's package name and signer set, and then either deletes the file or opens the
 * installer. The dialog buttons and the task share the isDownloading and dialog fields.
 */
package co.talsarix.beijinglife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.model.UpdateInfo;
import co.talsarix.beijinglife.util.DeviceHelper;
import co.talsarix.beijinglife.util.LogUtil;
import co.talsarix.beijinglife.util.ScreenManager;
import co.talsarix.beijinglife.util.UIUtil;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends Activity {


	/**
	 * Log tag used by DownloadTask when it reports the total size and the finished path.
	 */
	private static final String tag = "SettingActivity";
	// view
	private SeekBar sbGameDay;
	private TextView tvGameDay;
	private ToggleButton tbPlaceChanging;
    private ToggleButton tbGameVoice;
    private LinearLayout llUserInfo;
    private LinearLayout llGameHelper;
    private LinearLayout llFeedback;
    private LinearLayout llUpdateChecking;
    private LinearLayout llAboutGame;

    /**
     * Set by the confirm button so the cancel button knows whether there is a running task to
     * cancel.
     */
    private boolean isDownloading = false;
    /**
     * Assigned in showUpdateTipDialog before any DownloadTask exists, so onPostExecute can rely on
     * it being non-null when it dismisses the dialog.
     */
    private AlertDialog dialog = null;  // 升级弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
		initListener();
        // Adds this screen to the ScreenManager stack; SignupOrLoginActivity pops its own entry
        // the same way before finishing.
        ScreenManager.getScreenManager().pushActivity(this);
	}

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated for this screen go through its
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initViews()
	{
        sbGameDay = (SeekBar)findViewById(R.id.sb_setting_gameday);
		tvGameDay = (TextView)findViewById(R.id.tv_setting_gameday);
		// The seek bar is offset by 10, so progress 0 means 10 days; for example, an mGameDay of
		// 40 sets progress 30 and the label "40".
		sbGameDay.setProgress(GlobalData.mGameDay - 10);
		tvGameDay.setText(String.valueOf(GlobalData.mGameDay));
		tbPlaceChanging = (ToggleButton)findViewById(R.id.tb_setting_placechanging);
        // The stored value is turned into text and parsed, so any value whose text is not "true"
        // (ignoring case) leaves the toggle unchecked.
        boolean placeChangingValue = Boolean.parseBoolean(String.valueOf(CmnMtds.getDataFromLocalStorage(this, "Setting","PlaceChanging", 28674)));
        tbPlaceChanging.setChecked(placeChangingValue);
        tbGameVoice = (ToggleButton)findViewById(R.id.tb_setting_gamevoice);
        tbGameVoice.setChecked(Boolean.parseBoolean(String.valueOf(CmnMtds.getDataFromLocalStorage(this, "Setting", "GameVoice", 28674))));
        llUserInfo = (LinearLayout)findViewById(R.id.ll_setting_userinfo);
        llGameHelper = (LinearLayout)findViewById(R.id.ll_setting_gamehelper);
        llFeedback = (LinearLayout)findViewById(R.id.ll_setting_feedback);
        llUpdateChecking = (LinearLayout)findViewById(R.id.ll_setting_updatechecking);
        llAboutGame = (LinearLayout)findViewById(R.id.ll_setting_aboutgame);
	}

    private void initListener()
    {
        sbGameDay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; storage and the global value are written once,
                // when the touch ends.
                tvGameDay.setText(String.valueOf(progress + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Uses the same +10 offset as the label, so progress 30 is saved and applied as 40
                // days.
                CmnMtds.saveDataToLocalStorage(SettingActivity.this, "Setting", "GameDay", seekBar.getProgress() + 10, 28673);
                GlobalData.mGameDay = (short)(seekBar.getProgress() + 10);
            }
        });

        tbPlaceChanging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only persisted; unlike GameDay, no in-memory copy is updated here.
                CmnMtds.saveDataToLocalStorage(SettingActivity.this, "Setting", "PlaceChanging", isChecked, 28674);
            }
        });

        tbGameVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CmnMtds.saveDataToLocalStorage(SettingActivity.this, "Setting", "GameVoice", isChecked, 28674);
            }
        });

        llUserInfo.setOnClickListener(onClickListener);
        llGameHelper.setOnClickListener(onClickListener);
        llFeedback.setOnClickListener(onClickListener);
        llUpdateChecking.setOnClickListener(onClickListener);
        llAboutGame.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all five rows and dispatches on view id; a click from any other id falls
     * through the switch and does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.ll_setting_userinfo:
                    Intent personInfoIntent = new Intent();
                    personInfoIntent.setClass(SettingActivity.this, PersonalInfoActivity.class);
                    startActivity(personInfoIntent);
                    break;
                case R.id.ll_setting_gamehelper:
                    Intent gameHelperIntent = new Intent();
                    gameHelperIntent.setClass(SettingActivity.this, GameHelperActivity.class);
                    startActivity(gameHelperIntent);
                    break;
                case R.id.ll_setting_feedback:
                    Intent feedbackIntent = new Intent();
                    feedbackIntent.setClass(SettingActivity.this, FeedbackActivity.class);
                    startActivity(feedbackIntent);
                    break;
                case R.id.ll_setting_updatechecking:
                    // The update check needs a network connection; without one, the user only gets
                    // a toast.
                    if (DeviceHelper.isNetworkAvailable(SettingActivity.this)) {
                        checkUpdate();
                    } else {
                        UIUtil.showToast(SettingActivity.this, "没有检测到网络");
                    }
                    break;
                case R.id.ll_setting_aboutgame:
                    Intent aboutGameIntent = new Intent();
                    aboutGameIntent.setClass(SettingActivity.this, AboutGameActivity.class);
                    startActivity(aboutGameIntent);
                    break;
            }
        }
    };

    private void checkUpdate() {
        // The loading dialog opened here is closed at the end of the query callback, whatever
        // branch that callback takes.
        UIUtil.showDialogForLoading(SettingActivity.this, "正在检查更新", false);

        AVQuery<AVObject> query = new AVQuery<AVObject>("UpdateInfo");
        // The latest flag is matched as the string "true", not as a boolean.
        query.whereEqualTo("latest", "true");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // A query error gives the "no update found" toast, while an empty result counts as
                // already up to date.
                if (e == null) {
                    if (list.size() > 0) {
                        // If several rows are marked latest, only the first returned is used.
                        AVObject avObject = list.get(0);
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.releaseDate = String.valueOf(avObject.get("releaseDate"));
                        updateInfo.updateContent = String.valueOf(avObject.get("updateContent"));
                        updateInfo.versionName = String.valueOf(avObject.get("versionName"));
                        // The stored versionCode goes through its text, which must be a plain
                        // integer; otherwise Integer.valueOf throws NumberFormatException inside
                        // this callback.
                        updateInfo.versionCode = Integer.valueOf(String.valueOf(avObject.get("versionCode")));
                        updateInfo.downloadUrl = String.valueOf(avObject.get("downloadUrl"));
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        // The comparison is strict, so a server code of 12 against an installed 12
                        // reports up to date; if the installed package info could not be read, the
                        // app is also treated as up to date.
                        if (packageInfo != null && updateInfo.versionCode > packageInfo.versionCode) {
                            showUpdateTipDialog(updateInfo);
                        } else {
                            UIUtil.showToast(SettingActivity.this, "当前已是最新版本");
                        }
                    } else {
                        UIUtil.showToast(SettingActivity.this, "当前已是最新版本");
                    }
                } else {
                    UIUtil.showToast(SettingActivity.this, "未查询到更新");
                }

                UIUtil.hideDialogForLoading();
            }
        });
    }

    /**
     * The dialog is not cancelable, so back or an outside touch cannot close it; only its buttons
     * or the finished download dismiss it.
     */
    private void showUpdateTipDialog(UpdateInfo updateInfo) {
        // 显示更新提示信息Dialog

        dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .create();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_update_dialog, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_update_content);
        TextView tvSubContent = (TextView) view.findViewById(R.id.tv_update_sub_content);
        final ProgressBar pbDownload = (ProgressBar) view.findViewById(R.id.pb_update_download);
        final Button btnPositive = (Button) view.findViewById(R.id.btn_update_positive);
        Button btnNegative = (Button) view.findViewById(R.id.btn_update_negative);
        tvContent.setText(updateInfo.updateContent);
        tvSubContent.setText("发布时间：" + updateInfo.releaseDate);

        btnPositive.setText("立即更新");
        // One task is created per dialog, and an AsyncTask can execute only once, so disabling the
        // button at the end of the click handler prevents a second execute on the same instance.
        final DownloadTask task = new DownloadTask(pbDownload, updateInfo.downloadUrl);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pbDownload.setVisibility(View.VISIBLE);
                task.execute();
                isDownloading = true;
                btnPositive.setEnabled(false);
            }
        });

        btnNegative.setText("取消");
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();

                    // Cancels with interruption; the task's onCancelled then removes the partly
                    // written file.
                    if (isDownloading) {
                        task.cancel(true);
                    }
                }
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Returns true only if the archive parses, has at least one signature, declares this app's
     * package name, and its signer set equals the installed app's set. Any other outcome,
     * including a missing installed package, returns false.
     */
    private boolean isSignedLikeThisApp(String archivePath) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            // Comparing as HashSets ignores the order and duplicates of signatures, so only the
            // set of signers must match.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // AsyncTask<Params, Progress, Result>
    class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Progress bar inside the update dialog; it is written only from onProgressUpdate on the
         * UI thread.
         */
        private ProgressBar pb;
        private String urlString;
        String sdcard;
        String filePath;
        String filename;

        public DownloadTask(ProgressBar pb, String urlString) {
            this.pb = pb;
            this.urlString = urlString;

            // The target is the storage root plus "BeijingLife/" plus the URL's last path segment;
            // for example, ".../files/app.apk" gives "app.apk", and a URL without "/" becomes the
            // whole filename.
            sdcard = Environment.getExternalStorageDirectory() + "/";
            filePath = sdcard + "BeijingLife/";
            filename = urlString.substring(urlString.lastIndexOf("/") + 1);
        }

        /**
         * Runs on the UI thread in place of onPostExecute after cancel, so nothing is installed
         * and the partial file is removed.
         */
        protected void onCancelled() {
            super.onCancelled();
            File file = new File(filePath + filename);
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream istream = connection.getInputStream();
                // The content length is used only to turn the bytes read so far into a percentage.
                int availableByte = connection.getContentLength();
                LogUtil.d(tag, "总大小：" + availableByte);

                File dir = new File(filePath);
                if (!dir.exists()) {
                    // mkdir creates just the BeijingLife folder under the storage root.
                    dir.mkdir();
                }

                File file = new File(filePath + filename);
                // Any earlier file with the same name is removed so the download always starts
                // from an empty file.
                if (file.exists()) {
                    file.delete();
                }

                file.createNewFile();
                OutputStream output = new FileOutputStream(file);

                byte[] buffer = new byte[4 * 1024];
                int len = 0;
                int currBytes = 0;
                while ((len = istream.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                    currBytes += len;
                    // The double cast avoids integer division, which would report 0 until the end;
                    // for example, 2048 bytes of 8192 gives 25.
                    int progress = (int) ((double)currBytes / availableByte * 100);
                    publishProgress(progress);
                }
                output.flush();
                output.close();
                istream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return filePath + filename;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, so the progress bar can be updated here.
            pb.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            LogUtil.d(tag, "下载完成：" + s);

            // The dialog closes before verification, whether the file is then installed or
            // rejected.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The archive is checked before the installer sees it; on a failed check it is deleted
            // and the user gets a toast.
            if (!isSignedLikeThisApp(s)) {
                File file = new File(s);
                if (file.exists()) {
                    file.delete();
                }
                UIUtil.showToast(SettingActivity.this, "安装包校验失败");
                return;
            }

            // 跳转到安装界面
            Uri uri = Uri.fromFile(new File(s));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The installer is opened in a new task and given a file Uri typed as an Android
            // package archive.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            SettingActivity.this.startActivity(intent);
        }
    }
}
