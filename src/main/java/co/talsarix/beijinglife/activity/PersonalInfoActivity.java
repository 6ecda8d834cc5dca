/*
 * Binds the profile text views and the two buttons once in onCreate, then fills the views in
 * onResume from AVUser.getCurrentUser(). Nothing is passed back from the sign-up or log-in page;
 * the profile is simply reread each time this screen returns. Both buttons go through
 * openSignupOrLogin and differ only in the page type they send.
 */
package co.talsarix.beijinglife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.model.UserInfo;
import co.talsarix.beijinglife.util.ScreenManager;

import com.avos.avoscloud.AVUser;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the logged-in user's profile, or that nobody is logged in, and opens the sign-up and
 * log-in page.
 */
public class PersonalInfoActivity extends Activity {

    /**
     * Found once in onCreate and written in onResume, so they are bound before the first resume
     * writes them.
     */
    private TextView tvState, tvNickname, tvEmail, tvGender, tvBaseMoney;
    private Button btnLogin, btnSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        tvState = (TextView) findViewById(R.id.tv_personal_state);
        tvNickname = (TextView) findViewById(R.id.tv_personal_nickname);
        tvEmail = (TextView) findViewById(R.id.tv_personal_email);
        tvGender = (TextView) findViewById(R.id.tv_personal_gender);
        tvBaseMoney = (TextView) findViewById(R.id.tv_personal_basemoney);
        btnLogin = (Button) findViewById(R.id.btn_personal_login);
        btnSignup = (Button) findViewById(R.id.btn_personal_signup);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignupOrLogin(SignupOrLoginActivity.LOGIN_PAGE);
            }
        });
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignupOrLogin(SignupOrLoginActivity.SIGNUP_PAGE);
            }
        });
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return, so a log-in made on the next page shows at once.
        AVUser currentUser = AVUser.getCurrentUser();
        // With no user, every field is blanked rather than left as it was, so logging out between
        // visits leaves no old profile on screen.
        if (currentUser == null) {
            tvState.setText("未登录");
            tvNickname.setText("");
            tvEmail.setText("");
            tvGender.setText("");
            tvBaseMoney.setText("");
            return;
        }
        UserInfo userInfo = new UserInfo();
        // String.valueOf turns a missing nickName into the text "null" rather than throwing.
        userInfo.strUserName = String.valueOf(currentUser.get("nickName"));
        userInfo.strEmail = currentUser.getEmail();
        // gender and baseMoney are read through their string form and then parsed. A field that is
        // absent becomes "null", which parseShort and parseInt cannot parse, so a logged-in user
        // needs both. Example: a stored 2000 becomes "2000" and then the int 2000.
        userInfo.shortSex = Short.parseShort(String.valueOf(currentUser.get("gender")));
        userInfo.intBaseMoney = Integer.parseInt(String.valueOf(currentUser.get("baseMoney")));

        tvState.setText("已登录");
        tvNickname.setText(userInfo.strUserName);
        tvEmail.setText(userInfo.strEmail);
        // 0 male, 1 female, as SignupOrLoginActivity stores it.
        tvGender.setText(userInfo.shortSex == 0 ? "男" : "女");
        tvBaseMoney.setText(String.valueOf(userInfo.intBaseMoney));
    }

    /**
     * pagetype chooses between the sign-up and log-in forms; SignupOrLoginActivity reads it back
     * under the same "pagetype" key.
     */
    private void openSignupOrLogin(int pagetype) {
        Intent intent = new Intent();
        intent.setClass(this, SignupOrLoginActivity.class);
        intent.putExtra("pagetype", pagetype);
        startActivity(intent);
    }
}
