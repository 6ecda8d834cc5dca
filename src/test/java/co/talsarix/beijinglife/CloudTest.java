/*
 * Drives the real screens under Robolectric and checks both what reaches the cloud store and what
 * the screens show. Most tests first sign up a fresh user through signUpNewUser or log out through
 * Games. They then move between screens with clicked and open, which click a view and build the
 * activity from the intent that click started. Cloud reads go through find, whose list fills
 * inside a callback, so uploads that finish later are polled for up to five seconds. Every ranking
 * screen passes through ranking, which checks that places are numbered from 1 and that rows come
 * in rank order.
 */
package co.talsarix.beijinglife;

import static co.talsarix.beijinglife.Games.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import co.talsarix.beijinglife.activity.FeedbackActivity;
import co.talsarix.beijinglife.activity.GameResultActivity;
import co.talsarix.beijinglife.activity.MainActivity;
import co.talsarix.beijinglife.activity.PersonalInfoActivity;
import co.talsarix.beijinglife.activity.RankingListActivity;
import co.talsarix.beijinglife.activity.SettingActivity;
import co.talsarix.beijinglife.activity.SignupOrLoginActivity;
import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.events.MainLineEvent;
import co.talsarix.beijinglife.model.RankInfo;
import co.talsarix.beijinglife.util.DeviceHelper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The cloud jobs on the in-process AVOS stand-in: account, feedback, result upload, ranking lists
 * and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    /**
     * Starts logged out so the first resume shows the logged-out state. The sign-up then closes
     * its own page, and the info screen must show the new user on its next resume.
     */
    @Test
    public void personalInfoSignsUpAndShowsTheUser() throws Exception {
        Games.logOut();
        ActivityController<PersonalInfoActivity> info = open(PersonalInfoActivity.class,
                settings(), R.id.ll_setting_userinfo);
        assertEquals("未登录", text(info.get(), R.id.tv_personal_state));

        String email = uniqueEmail();
        SignupOrLoginActivity signup = open(SignupOrLoginActivity.class, info.get(), R.id.btn_personal_signup).get();
        assertEquals("用户注册", text(signup, R.id.tv_signup_or_login_activity_title));
        signUp(signup, "老王", email, "pw1", true);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(signup.isFinishing());

        // Pausing and resuming reruns onResume, which rereads the current user.
        info.pause().resume();
        assertEquals("已登录", text(info.get(), R.id.tv_personal_state));
        assertEquals("老王", text(info.get(), R.id.tv_personal_nickname));
        assertEquals(email, text(info.get(), R.id.tv_personal_email));
        // signUp with male true clicks the male button, and PersonalInfoActivity shows gender 0 as
        // 男; 2000 is the base money the test expects a new account to carry.
        assertEquals("男", text(info.get(), R.id.tv_personal_gender));
        assertEquals("2000", text(info.get(), R.id.tv_personal_basemoney));
    }

    @Test
    public void logInStartsTheRestartedGameWithBaseMoney() throws Exception {
        String email = signUpNewUser("小李", "secret");
        AVUser user = AVUser.getCurrentUser();
        // Set on the user object in memory before logging out; the equality check after log-in
        // ties the logged-in user back to this object.
        user.put("baseMoney", 7000);
        Games.logOut();
        PersonalInfoActivity info = open(PersonalInfoActivity.class, settings(), R.id.ll_setting_userinfo).get();
        SignupOrLoginActivity login = open(SignupOrLoginActivity.class, info, R.id.btn_personal_login).get();
        assertEquals("用户登录", text(login, R.id.tv_signup_or_login_activity_title));
        // The log-in page hides the fields that only sign-up needs.
        assertEquals(View.GONE, login.findViewById(R.id.ll_signup_info).getVisibility());
        fillAndSubmit(login, email, "secret");
        assertEquals("登录成功:" + email, ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(user, AVUser.getCurrentUser());

        MainActivity main = Games.launch().get();
        // Picks row 3 of the system menu and confirms its dialog. After the looper idles, both the
        // player state and the cash view must show the 7000 set above.
        systemMenuRow(main, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Games.idle();
        assertEquals(7000, GlobalData.mPlayerState.longMoney);
        assertEquals("7000", text(main, R.id.tv_person_cash));
    }

    @Test
    public void signUpAndLogInRejectBadInput() throws Exception {
        // This email already belongs to a finished sign-up, so signing up with it again is refused
        // and the page stays open.
        String email = signUpNewUser("甲", "right");
        SignupOrLoginActivity signup = signupPage(SignupOrLoginActivity.SIGNUP_PAGE);
        signUp(signup, "乙", email, "other", false);
        assertEquals("注册失败,用户名已被占用", ShadowToast.getTextOfLatestToast());
        assertFalse(signup.isFinishing());
        // An empty email and an empty password give the same message, and a text with no at sign
        // fails the email check.
        fillAndSubmit(signup, "", "pw");
        assertEquals("请输入邮箱或密码", ShadowToast.getTextOfLatestToast());
        fillAndSubmit(signup, uniqueEmail(), "");
        assertEquals("请输入邮箱或密码", ShadowToast.getTextOfLatestToast());
        fillAndSubmit(signup, "no-at-sign.cn", "pw");
        assertEquals("邮箱格式错误,请检查", ShadowToast.getTextOfLatestToast());

        SignupOrLoginActivity login = signupPage(SignupOrLoginActivity.LOGIN_PAGE);
        // A wrong password is refused and the log-in page stays open.
        fillAndSubmit(login, email, "wrong");
        assertEquals("登录失败,用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void feedbackIsStoredWithDeviceFields() throws Exception {
        // Empty content is checked before the contact field. The entry is saved, and both fields
        // cleared, only once both are filled.
        FeedbackActivity feedback = open(FeedbackActivity.class, settings(), R.id.ll_setting_feedback).get();
        EditText content = feedback.findViewById(R.id.et_feedback_content);
        EditText contact = feedback.findViewById(R.id.et_feedback_contact);
        View submit = feedback.findViewById(R.id.btn_feedback_submit);
        submit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The random suffix makes the query below match only this entry.
        String words = "太难了 " + UUID.randomUUID();
        content.setText(words);
        submit.performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        contact.setText("qq 10001");
        submit.performClick();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // get(0) needs the save to be visible in what find's callback collected.
        AVObject stored = find(new AVQuery<AVObject>("Feedback").whereEqualTo("content", words)).get(0);
        assertEquals("qq 10001", stored.get("contact"));
        // Each device field must equal what the running platform reports, and the memory text what
        // DeviceHelper formats.
        assertEquals(Build.MANUFACTURER, stored.get("deviceManufacturer"));
        assertEquals(Build.MODEL, stored.get("deviceName"));
        assertEquals(DeviceHelper.getTotalMemory(feedback), stored.get("deviceTotalMemory"));
        assertEquals(Build.VERSION.RELEASE, stored.get("OSVersion"));
        assertEquals("1.0", stored.get("appVersion"));
        assertEquals("", content.getText().toString());
        assertEquals("", contact.getText().toString());
    }

    @Test
    public void resultScreenUploadsTheResult() throws Exception {
        signUpNewUser("赢家", "pw");
        // Money from 300000 to 399999: the remainder lies between -99999 and 99999, and Math.abs
        // makes it non-negative. The random part lets the query match only this upload.
        long money = 300000 + Math.abs(UUID.randomUUID().hashCode() % 100000);
        setResult(money, 70, 90);
        GameResultActivity screen = Robolectric.buildActivity(GameResultActivity.class).setup().get();

        AVQuery<AVObject> query = new AVQuery<AVObject>("GameResult").whereEqualTo("money", money);
        List<AVObject> found = find(query);
        // The upload runs in the background after the screen is set up, so the query is repeated
        // every 20 ms for up to five seconds.
        for (long end = System.currentTimeMillis() + 5000; found.isEmpty() && System.currentTimeMillis() < end; found = find(query)) {
            Thread.sleep(20);
        }
        AVObject result = found.get(0);
        assertEquals(AVUser.getCurrentUser().getObjectId(), result.get("userId"));
        assertEquals("赢家", result.get("userName"));
        assertEquals("争议人物", result.get("prestigeName"));
        // For money 350000, prestige 70 and health 90 the asserted sum is 350000 + 700000 + 90000
        // = 1140000.
        assertEquals(money + 70 * 10000 + (90 + 40 - 40) * 1000, result.get("rankData"));
        // Exactly one matching row shows the result screen uploads only once.
        assertEquals(1, found.size());

        // Opens the full ranking from the result screen and expects the new money to be listed.
        assertTrue(indexOfMoney(ranking(clicked(RankingListActivity.class, screen, R.id.ll_bj_ranking_list)), money) >= 0);
    }

    /**
     * With the network off, every commit is kept in the local file. The first commit belongs to
     * the signed-up player. The second, and the result screen's own save, happen after log-out and
     * carry the empty user id.
     */
    @Test
    public void offlineResultsAreKeptLocallyAndListedAsPersonal() throws Exception {
        signUpNewUser("别人", "pw");
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the commits below cannot be sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        setResult(9000000, 100, 100);
        MainLineEvent.commitGameResult(app, "富甲天下");
        Games.logOut();
        setResult(1000, 10, 100);
        MainLineEvent.commitGameResult(app, "江湖唾弃");
        setResult(90000, 50, 80);
        GameResultActivity result = Robolectric.buildActivity(GameResultActivity.class).setup().get();

        List<?> kept = null;
        // The result screen saves in the background, so the file is reread every 20 ms until it
        // holds three entries or five seconds pass.
        for (long end = System.currentTimeMillis() + 5000; (kept == null || kept.size() < 3) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            kept = (List<?>) CmnMtds.getObjectFromFile(app, "GameResult");
        }
        // The third entry is the result screen's, saved while logged out: 90000 + 500000 + 80000 =
        // 670000.
        RankInfo local = (RankInfo) kept.get(2);
        assertEquals("Anonymous", local.strName);
        assertEquals(90000 + 50 * 10000 + 80 * 1000, local.longRankData);

        // Offline, the personal list is built from the file, filtered to the empty user id.
        // Opening it also finishes the result screen.
        List<RankInfo> rows = ranking(clicked(RankingListActivity.class, result, R.id.ll_person_ranking_list));
        assertTrue(result.isFinishing());
        // The other player's result stays out of this player's list.
        assertEquals(2, rows.size());
        // Rank order: 670000 (争议人物) comes before 1000 + 100000 + 100000 = 201000 (江湖唾弃).
        assertEquals("争议人物", rows.get(0).strPrestige);
        assertEquals("江湖唾弃", rows.get(1).strPrestige);
    }

    @Test
    public void rankingListsFromSystemMenu() throws Exception {
        Games.logOut();
        Context app = RuntimeEnvironment.getApplication();
        // Five billion plus a random int keeps these rows ahead of the smaller results the other
        // tests store, and distinct from run to run.
        long top = 5000000000L + Math.abs(UUID.randomUUID().hashCode());
        setResult(top + 1, 100, 100);
        MainLineEvent.commitGameResult(app, "富甲天下");
        signUpNewUser("排行", "pw");
        setResult(top, 100, 100);
        MainLineEvent.commitGameResult(app, "富甲天下");
        setResult(5000, 30, 100);
        MainLineEvent.commitGameResult(app, "不良少年");

        MainActivity main = Games.launch().get();
        List<RankInfo> all = ranking(systemMenuRow(main, 0));
        int first = indexOfMoney(all, top + 1);
        // Health and prestige are equal, so one more unit of money puts the logged-out row
        // directly above the player's.
        assertEquals(first + 1, indexOfMoney(all, top));
        assertTrue(indexOfMoney(all, 5000) > first);

        List<RankInfo> mine = ranking(systemMenuRow(main, 1));
        // The logged-out result has the empty user id, so only the player's two results are
        // listed.
        assertEquals(2, mine.size());
        assertEquals(top, mine.get(0).longTotalMoney);
        assertEquals("排行", mine.get(0).strName);
        assertEquals(5000, mine.get(1).longTotalMoney);
    }

    @Test
    public void updateCheckDownloadsAndRejectsUnsignedFile() throws Exception {
        // A local HTTP server on a free port serves 10000 zero bytes as the new package. The
        // download completes but fails the package check, so no file is left behind.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = new byte[10000];
        server.createContext("/BeijingLife-2.apk", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Version code 2 is offered as an update, while version 1 in the next test is reported as
        // already current.
        AVObject update = updateInfo(2);
        update.put("downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/BeijingLife-2.apk");
        try {
            SettingActivity settings = settings();
            settings.findViewById(R.id.ll_setting_updatechecking).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("更快的黑市", text(dialog.getWindow().getDecorView(), R.id.tv_update_content));
            assertEquals("发布时间：2024-05-01", text(dialog.getWindow().getDecorView(), R.id.tv_update_sub_content));

            // The download task waits in a paused executor until runAll. Idle then delivers its
            // progress and outcome on the main thread.
            PausedExecutorService executor = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(executor);
            dialog.findViewById(R.id.btn_update_positive).performClick();
            executor.runAll();
            Games.idle();

            assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_update_download)).getProgress());
            assertFalse(dialog.isShowing());
            assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "BeijingLife/BeijingLife-2.apk").exists());
        } finally {
            // Unflagged in finally so later update checks don't find this record.
            update.put("latest", "false");
            server.stop(0);
        }
    }

    @Test
    public void updateCheckWithoutNewerVersionOrNetwork() throws Exception {
        AVObject same = updateInfo(1);
        try {
            SettingActivity settings = settings();
            settings.findViewById(R.id.ll_setting_updatechecking).performClick();
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
            shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            settings.findViewById(R.id.ll_setting_updatechecking).performClick();
            assertEquals("没有检测到网络", ShadowToast.getTextOfLatestToast());
        } finally {
            same.put("latest", "false");
        }
    }

    /**
     * Saves an UpdateInfo record flagged latest with the given version code; callers unflag it in
     * finally.
     */
    private static AVObject updateInfo(int versionCode) {
        AVObject update = new AVObject("UpdateInfo");
        update.put("latest", "true");
        update.put("versionCode", versionCode);
        update.put("versionName", versionCode + ".0");
        update.put("releaseDate", "2024-05-01");
        update.put("updateContent", "更快的黑市");
        update.saveInBackground(null);
        return update;
    }

    /**
     * Resets the game state and sets day 40 plus the three figures that the asserted rank data
     * sums use.
     */
    private static void setResult(long money, int prestige, int health) {
        Games.resetState();
        GlobalData.mGameDay = 40;
        GlobalData.mPlayerState.longMoney = money;
        GlobalData.mPlayerState.shortPrestige = (short) prestige;
        GlobalData.mPlayerState.shortHealth = (short) health;
    }

    /**
     * Opens the system menu from the app bar, picks a row and returns the intent that row started.
     */
    private static Intent systemMenuRow(MainActivity main, int row) {
        main.findViewById(R.id.iv_appbar_setting).performClick();
        Games.pickRow(row);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The rows as listed, after checking they are numbered from 1 and ordered by rank data. */
    private static List<RankInfo> ranking(Intent intent) {
        RankingListActivity list = Robolectric.buildActivity(RankingListActivity.class, intent).setup().get();
        ListView view = list.findViewById(R.id.lv_ranking_list);
        List<RankInfo> rows = new ArrayList<RankInfo>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            RankInfo row = (RankInfo) view.getAdapter().getItem(i);
            assertEquals(String.valueOf(i + 1), text(view.getAdapter().getView(i, null, view), R.id.tv_ranking_place));
            // Rank data must not increase down the list; equal neighbours are allowed.
            assertTrue(i == 0 || rows.get(i - 1).longRankData >= row.longRankData);
            rows.add(row);
        }
        return rows;
    }

    private static int indexOfMoney(List<RankInfo> rows, long money) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).longTotalMoney == money) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The list is filled by the callback, so it may still be empty on return; callers waiting for
     * an upload call find again.
     */
    private static List<AVObject> find(AVQuery<AVObject> query) {
        List<AVObject> found = new ArrayList<AVObject>();
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                found.addAll(list);
            }
        });
        return found;
    }

    /**
     * A random email makes each sign-up new, and the assert shows that signing up also logged the
     * user in.
     */
    private static String signUpNewUser(String nickname, String password) {
        String email = uniqueEmail();
        signUp(signupPage(SignupOrLoginActivity.SIGNUP_PAGE), nickname, email, password, false);
        assertEquals(email, AVUser.getCurrentUser().getEmail());
        return email;
    }

    private static SignupOrLoginActivity signupPage(int pagetype) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupOrLoginActivity.class);
        return Robolectric.buildActivity(SignupOrLoginActivity.class, intent.putExtra("pagetype", pagetype)).setup().get();
    }

    private static void signUp(SignupOrLoginActivity page, String nickname, String email, String password, boolean male) {
        ((EditText) page.findViewById(R.id.et_username)).setText(nickname);
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000000");
        // The female button is clicked when male is false.
        page.findViewById(male ? R.id.rb_male : R.id.rb_female).performClick();
        fillAndSubmit(page, email, password);
    }

    private static void fillAndSubmit(SignupOrLoginActivity page, String email, String password) {
        ((EditText) page.findViewById(R.id.et_email)).setText(email);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.btn_signup_or_login_submit).performClick();
        // Idles the main looper so the toast and finish caused by the submit are visible to the
        // asserts.
        Games.idle();
    }

    private static String uniqueEmail() {
        // Eight characters from a random UUID keep each address unused.
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks a view of from and opens the activity it started. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Activity from, int id) {
        // The window focus change and the idle let the new screen settle before the test reads it.
        ActivityController<T> controller = Robolectric.buildActivity(type, clicked(type, from, id)).setup().windowFocusChanged(true);
        Games.idle();
        return controller;
    }

    private static Intent clicked(Class<? extends Activity> type, Activity from, int id) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the click started an activity other than the one expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
