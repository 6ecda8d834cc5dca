/*
 * Collects feedback text and contact details and checks that both are non-empty and that a network
 * is available. It then saves them to the cloud backend as a "Feedback" object, together with the
 * device maker, model, total memory, OS version and app version. The callback reports success or
 * the error message in a toast. Success also empties both fields.
 */
package co.talsarix.beijinglife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.util.DeviceHelper;
import co.talsarix.beijinglife.util.LogUtil;
import co.talsarix.beijinglife.util.ScreenManager;
import co.talsarix.beijinglife.util.UIUtil;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FeedbackActivity extends Activity {

    private static final String tag = "FeedbackActivity";

    /**
     * Package-private and assigned in initView, which must run before initListener because the
     * listeners use these references.
     */
    EditText etFeedbackContent, etFeedbackContact;
    Button btnFeedbackSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback
        );

        initView();
        initListener();
        // Registering with ScreenManager lets popAllActivityAndExit close this screen
        // too.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes views inflated here use the default font configured in
        // TaoApplication.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initView() {
        etFeedbackContent = (EditText) findViewById(R.id.et_feedback_content);
        etFeedbackContact = (EditText) findViewById(R.id.et_feedback_contact);
        btnFeedbackSubmit = (Button) findViewById(R.id.btn_feedback_submit);
    }

    private void initListener() {
        etFeedbackContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Explicitly asks for the soft keyboard whenever the content field gains
                    // focus.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etFeedbackContent, 0);
                }
            }
        });
        btnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackContent = etFeedbackContent.getText().toString();
                String feedbackContact = etFeedbackContact.getText().toString();
                // Content is checked before contact, so with both empty only the content prompt
                // appears. The check is an exact empty-string match, so text made only of spaces
                // passes.
                if (feedbackContent.equals("")) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else if (feedbackContact.equals("")) {
                    Toast.makeText(FeedbackActivity.this, "请输入联系方式", Toast.LENGTH_SHORT).show();
                } else {
                    // The network is checked before anything is built; without it, the user only
                    // sees a toast and nothing is sent.
                    if (DeviceHelper.isNetworkAvailable(FeedbackActivity.this)) {
                        commitFeedback(feedbackContent, feedbackContact);
                    } else {
                        UIUtil.showToast(FeedbackActivity.this, "没有检测到网络");
                    }
                }
            }
        });
    }

    private void commitFeedback(String content, String contact) {
        String deviceManufacturer = Build.MANUFACTURER;
        String deviceName = Build.MODEL;
        String deviceTotalMemory = DeviceHelper.getTotalMemory(this);
        String OSVersion = Build.VERSION.RELEASE;
        // Stays "NULL" if the package lookup throws NameNotFoundException, so the field is always
        // filled.
        String appVersion = "NULL";
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        AVObject feedbackObject = new AVObject("Feedback");
        feedbackObject.put("deviceManufacturer", deviceManufacturer);
        feedbackObject.put("deviceName", deviceName);
        feedbackObject.put("deviceTotalMemory", deviceTotalMemory);
        feedbackObject.put("OSVersion", OSVersion);
        feedbackObject.put("appVersion", appVersion);
        feedbackObject.put("content", content);
        feedbackObject.put("contact", contact);
        // saveInBackground returns at once; done is called later with a null exception on success
        // or the failure otherwise.
        feedbackObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                LogUtil.d(tag, e == null ? "E = NULL" : e.getMessage());
                // Fields are cleared only on success, so a failed submit keeps the typed text for
                // another attempt.
                if (e == null) {
                    UIUtil.showToast(FeedbackActivity.this, "提交成功");
                    etFeedbackContent.setText("");
                    etFeedbackContact.setText("");
                } else {
                    UIUtil.showToast(FeedbackActivity.this, "提交失败，错误信息：" + e.getMessage());
                }
            }
        });
    }
}
