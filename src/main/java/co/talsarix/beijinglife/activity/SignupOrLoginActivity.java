/*
 * Shared screen for account signup and login, chosen by the pagetype intent extra.
 * onWindowFocusChanged switches the title and shows or hides the signup-only fields. The submit
 * button checks the email and password, then either registers a new AVUser with extra profile
 * fields or logs in. A progress dialog covers each background call, and the screen closes on
 * success.
 */
package co.talsarix.beijinglife.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.util.DeviceHelper;
import co.talsarix.beijinglife.util.ScreenManager;
import co.talsarix.beijinglife.util.UIUtil;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 用户注册登录
 */
public class SignupOrLoginActivity extends Activity {

	/**
	 * Codes read from the pagetype intent extra; only LOGIN_PAGE and SIGNUP_PAGE have branches in
	 * this screen.
	 */
	public static final int LOGIN_PAGE = 4097;
	public static final int SIGNUP_PAGE = 4098;
	public static final int EDIT_PAGE = 4099;

	/**
	 * The field is static, so it is shared by all instances, and each onCreate overwrites it from
	 * the intent.
	 */
	private static int pagetype = SIGNUP_PAGE;

	private TextView tvTitle;
	private LinearLayout llSignupInfo;
	private EditText etUsername;
	private EditText etPassword;
	private EditText etEmail;
	private EditText etPhone;
	private RadioButton rbSexMale;
	
	private Button btnSubmit;
	private Button btnCancel;

	private ProgressDialog waitProgressDialog; // 等待对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_or_login);

		// A missing extra falls back to SIGNUP_PAGE.
		pagetype = getIntent().getIntExtra("pagetype", SIGNUP_PAGE);
		initView();
		initListener();
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_signup_or_login_activity_title);
		
		llSignupInfo = (LinearLayout) findViewById(R.id.ll_signup_info);
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		etEmail = (EditText) findViewById(R.id.et_email);
		etPhone = (EditText) findViewById(R.id.et_phone);
		rbSexMale = (RadioButton) findViewById(R.id.rb_male);

		btnSubmit = (Button) findViewById(R.id.btn_signup_or_login_submit);
		btnCancel = (Button) findViewById(R.id.btn_signup_or_login_cancel);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, so the mode-specific title and the visibility of the signup
		// fields are reapplied, for example when returning from the progress dialog.
		if (hasFocus) {
			if (pagetype == SIGNUP_PAGE) {
				tvTitle.setText("用户注册");
				llSignupInfo.setVisibility(View.VISIBLE);
			} else if (pagetype == LOGIN_PAGE) {
				tvTitle.setText("用户登录");
				llSignupInfo.setVisibility(View.GONE);
			}
		}
	}

	private void initListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeTheActivity();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String email = etEmail.getText().toString();
				final String password = etPassword.getText().toString();
				// Both modes require a non-empty email and password, and the email must pass
				// CmnMtds.isEmail before any network call is made.
				if (email.isEmpty() || password.isEmpty()) {
					UIUtil.showToast(SignupOrLoginActivity.this,
							"请输入邮箱或密码");
				} else if (!CmnMtds.isEmail(email)) {
					UIUtil.showToast(SignupOrLoginActivity.this,
							"邮箱格式错误,请检查");
				} else if (pagetype == SIGNUP_PAGE) // 注册
				{
					if (DeviceHelper.isNetworkAvailable(SignupOrLoginActivity.this)) {
						waitProgressDialog = ProgressDialog.show(
								SignupOrLoginActivity.this, "", "注册中,请稍等");
						String username = etUsername.getText().toString();
						String phone = etPhone.getText().toString(); 
						// Gender is stored as 1 unless the male radio button is checked, in which
						// case it is 0.
						short gender = 1; // 0 male, 1 female
						if (rbSexMale.isChecked())
							gender = 0;
						
						AVUser user = new AVUser();// 新建 AVUser 对象实例
						// The email doubles as the username, which is why login passes the email
						// as the user name.
						user.setUsername(email);// 设置用户名
						user.setPassword(password);// 设置密码
						user.setEmail(email);
						user.setMobilePhoneNumber(phone);
						user.put("nickName", username);
						// Every new account starts with a baseMoney of 2000.
						user.put("baseMoney", 2000);
						user.put("gender", gender);
						user.signUpInBackground(new SignUpCallback() {
							public void done(AVException exception) {
								// The progress dialog is dismissed before the result toast,
								// whether the call succeeded or failed.
								if (null != waitProgressDialog) {
									waitProgressDialog.dismiss();
								}
								if (exception == null) {
									// 注册成功
									UIUtil.showToast(SignupOrLoginActivity.this,
													"注册成功");
									// 关闭当前页面
									closeTheActivity();
								} else {
									UIUtil.showToast(SignupOrLoginActivity.this,
													"注册失败," + exception.getMessage());
								}
							}
						});
					}
					else
					{
						UIUtil.showToast(SignupOrLoginActivity.this, "没有检测到网络");
					}
				} else if (pagetype == LOGIN_PAGE) // 登录
				{
					if (DeviceHelper.isNetworkAvailable(SignupOrLoginActivity.this)) {
						waitProgressDialog = ProgressDialog.show(
								SignupOrLoginActivity.this, "", "登录中,请稍等");
						AVUser.logInInBackground(email, password,new LogInCallback() {
							public void done(AVUser user, AVException exception) {
								if (null != waitProgressDialog) {
									waitProgressDialog.dismiss();
								}
								// Success is judged by a non-null user; otherwise the exception's
								// message is appended to the failure toast.
								if (user != null) {
									// 登录成功
									UIUtil.showToast(SignupOrLoginActivity.this,
													"登录成功:" + user.getUsername());
									// 关闭当前页面
									closeTheActivity();
								} else {
									// 登录失败
									UIUtil.showToast(SignupOrLoginActivity.this,
													"登录失败," + exception.getMessage());
								}
							}
						});
					}
					else
					{
						UIUtil.showToast(SignupOrLoginActivity.this, "没有检测到网络");
					}
				}
			}
		});
	}

	/**
	 * Pops the ScreenManager entry pushed in onCreate, then finishes the activity.
	 */
	private void closeTheActivity() {
		ScreenManager.getScreenManager().popTopActivity();
		this.finish();
	}
}
