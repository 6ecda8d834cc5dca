/*
 * Drives SettingActivity, reached from the system menu popup, and checks that each control writes
 * the "Setting" preferences and changes play. The controls covered are game length, random travel
 * and the purchase sound. Also checks the help and about pages, the ad reward game area with and
 * without a network, and the bounds of CmnMtds.getRandomInt. Each screen opened from an activity
 * is built from the intent that activity queued, as the system would.
 */
package co.talsarix.beijinglife;

import static co.talsarix.beijinglife.Games.pickRow;
import static co.talsarix.beijinglife.Games.popup;
import static co.talsarix.beijinglife.Games.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import co.talsarix.beijinglife.activity.AboutGameActivity;
import co.talsarix.beijinglife.activity.GameHelperActivity;
import co.talsarix.beijinglife.activity.GameResultActivity;
import co.talsarix.beijinglife.activity.MainActivity;
import co.talsarix.beijinglife.activity.SettingActivity;
import co.talsarix.beijinglife.common.CmnMtds;
import co.talsarix.beijinglife.common.GlobalData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, sound, help and about, and the ad reward, driven from their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void gameDaysSeekBarStoresDaysForNextLaunch() {
        ActivityController<MainActivity> controller = Games.launch();
        MainActivity main = controller.get();
        SettingActivity settings = openSettings(main);
        SeekBar bar = settings.findViewById(R.id.sb_setting_gameday);
        // Progress 30 shows 40 days: the bar holds the day count minus 10.
        assertEquals(30, bar.getProgress());
        assertEquals("40", text(settings, R.id.tv_setting_gameday));

        // A tap at a quarter of the width moves the bar off 30, and the new count must be shown at
        // once and stored under GameDay.
        tap(bar, bar.getWidth() / 4f);
        int days = bar.getProgress() + 10;
        assertTrue(days != 40);
        assertEquals(String.valueOf(days), text(settings, R.id.tv_setting_gameday));
        assertEquals(days, prefs().getInt("GameDay", 0));
        // Pausing and resuming MainActivity makes it read the stored length again, so the day
        // label's total follows.
        controller.pause().resume();
        assertEquals("01/" + days, text(main, R.id.tv_day_sum));
        // Set below the running game's day, the days end that game on its next trip.
        GlobalData.mCurrDay = (short) (days + 2);
        main.changePlace();
        assertEquals(GameResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Setting mGameDay back to 40 first proves the next launcher run reads the stored value
        // rather than keeping the static.
        GlobalData.mGameDay = 40;
        Games.runLauncher();
        assertEquals(days, GlobalData.mGameDay);
        assertEquals(String.valueOf(days), text(openSettings(main), R.id.tv_setting_gameday));
    }

    @Test
    public void randomPlaceChangeToggleSkipsThePicker() {
        MainActivity main = Games.launch().get();
        openSettings(main).findViewById(R.id.tb_setting_placechanging).performClick();
        assertTrue(prefs().getBoolean("PlaceChanging", false));
        // Kept to show that travel opens no new popup: the latest popup is still the system menu.
        PopupWindow systemMenu = popup();

        main.findViewById(R.id.iv_appbar_changeplace).performClick();
        assertSame(systemMenu, popup());
        // The trip still happens: day 2, and a place from PLACES that the screen shows.
        assertEquals("02/40", text(main, R.id.tv_day_sum));
        assertTrue(Arrays.asList(GlobalData.PLACES).contains(GlobalData.currPlace));
        assertEquals(GlobalData.currPlace, text(main, R.id.tv_currplace));
    }

    @Test
    public void settingsReopenWithStoredTogglesAndOffRestoresThePicker() {
        MainActivity main = Games.launch().get();
        // Each openSettings builds a new SettingActivity, so the third shows both toggles as read
        // back from storage.
        openSettings(main).findViewById(R.id.tb_setting_placechanging).performClick();
        openSettings(main).findViewById(R.id.tb_setting_gamevoice).performClick();
        ToggleButton placeChanging = openSettings(main).findViewById(R.id.tb_setting_placechanging);
        assertTrue(placeChanging.isChecked());
        assertTrue(((ToggleButton) placeChanging.getRootView().findViewById(R.id.tb_setting_gamevoice)).isChecked());

        // Turning random travel off brings the picker back with one row per place, and the day
        // waits for a row to be picked.
        placeChanging.performClick();
        assertFalse(prefs().getBoolean("PlaceChanging", true));
        main.findViewById(R.id.iv_appbar_changeplace).performClick();
        ListView places = popup().getContentView().findViewById(R.id.lv_bottom_veiw);
        assertEquals(GlobalData.PLACES.length, places.getAdapter().getCount());
        assertEquals("01/40", text(main, R.id.tv_day_sum));
    }

    @Test
    public void randomIntIncludesMinAndExcludesMax() {
        // 200 draws from 500 to 502 must give exactly 500 and 501; if both are equally likely, the
        // odds of missing one are about 2 to the power of -199. Equal bounds return that bound.
        Set<Integer> drawn = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            drawn.add(CmnMtds.getRandomInt(500, 502));
        }
        assertEquals(new HashSet<>(Arrays.asList(500, 501)), drawn);
        assertEquals(7, CmnMtds.getRandomInt(7, 7));
    }

    @Test
    public void gameSoundToggleGatesThePurchaseSound() throws Exception {
        MainActivity main = Games.launch().get();
        SoundPool pool = soundPool(main);
        // With sound off, the purchase still goes through, as the cash drop below 10,000,000
        // shows, but the buy sound does not play.
        buyFirstThing(main);
        assertTrue(GlobalData.mPlayerState.longMoney < 10_000_000);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.buy));

        // With GameVoice on, the same pool plays the buy sound on the next purchase.
        openSettings(main).findViewById(R.id.tb_setting_gamevoice).performClick();
        assertTrue(prefs().getBoolean("GameVoice", false));
        buyFirstThing(main);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.buy));
    }

    @Test
    public void helpAndAboutOpenWithTheirTexts() {
        SettingActivity settings = openSettings(Games.launch().get());
        settings.findViewById(R.id.ll_setting_gamehelper).performClick();
        assertTrue(texts(next(settings, GameHelperActivity.class)).contains("游戏帮助"));
        settings.findViewById(R.id.ll_setting_aboutgame).performClick();
        assertTrue(texts(next(settings, AboutGameActivity.class)).contains("关于游戏"));
    }

    @Test
    public void adRewardPaysForShowingAndClicking() {
        MainActivity main = Games.launch().get();
        long cash = GlobalData.mPlayerState.longMoney;
        // Row 5 of the places popup pays 500 to 999 for showing the ad and updates the cash label.
        openGameArea(main, 5);
        long shown = GlobalData.mPlayerState.longMoney - cash;
        assertTrue(shown >= 500 && shown < 1000);
        assertEquals(String.valueOf(cash + shown), text(main, R.id.tv_person_cash));

        // The alert's positive button pays a further 2000 to 4999.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Games.idle();
        long clicked = GlobalData.mPlayerState.longMoney - cash - shown;
        assertTrue(clicked >= 2000 && clicked < 5000);
        assertEquals(String.valueOf(GlobalData.mPlayerState.longMoney), text(main, R.id.tv_person_cash));
    }

    @Test
    public void adRewardWithoutNetworkOnlyToasts() {
        MainActivity main = Games.launch().get();
        // With no active network, the row only toasts and pays nothing.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long cash = GlobalData.mPlayerState.longMoney;
        openGameArea(main, 5);
        assertEquals("没有检测到网络", ShadowToast.getTextOfLatestToast());
        assertEquals(cash, GlobalData.mPlayerState.longMoney);
    }

    /**
     * The settings icon opens the system menu popup, and its row 2 starts SettingActivity.
     */
    private static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.iv_appbar_setting).performClick();
        pickRow(2);
        return next(main, SettingActivity.class);
    }

    private static void openGameArea(MainActivity main, int row) {
        main.findViewById(R.id.iv_appbar_places).performClick();
        pickRow(row);
        Games.idle();
    }

    /**
     * Consumes the intent queued by from, checks its target class, then builds and idles that
     * activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Games.idle();
        return activity;
    }

    /**
     * Cash of 10,000,000 keeps a one-item purchase from the first market row from failing for lack
     * of money.
     */
    private static void buyFirstThing(MainActivity main) {
        GlobalData.mPlayerState.longMoney = 10_000_000;
        ListView market = main.findViewById(R.id.lv_blcak_store);
        market.performItemClick(market.getChildAt(0), 0, 0);
        TradingTest.commit("1");
    }

    /**
     * Reads the pool from the object in MainActivity's mlEvent field, so the test checks the same
     * instance the game plays.
     */
    private static SoundPool soundPool(MainActivity main) throws Exception {
        Field event = MainActivity.class.getDeclaredField("mlEvent");
        event.setAccessible(true);
        Object mainLine = event.get(main);
        Field pool = mainLine.getClass().getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(mainLine);
    }

    /**
     * A down and an up 50 ms apart at the same x, 5 pixels down, make one tap that the bar handles
     * as a touch.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /**
     * The same preferences file that SettingActivity writes and the launcher reads.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    private static String texts(Activity activity) {
        StringBuilder all = new StringBuilder();
        collect(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    /**
     * Gathers text depth first; TextView is tested before ViewGroup, and views that are neither
     * add nothing.
     */
    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
