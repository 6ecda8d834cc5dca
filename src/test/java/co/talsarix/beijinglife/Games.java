package co.talsarix.beijinglife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.talsarix.beijinglife.activity.MainActivity;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.model.PersonStatus;
import co.talsarix.beijinglife.model.ThingInMarket;
import co.talsarix.beijinglife.model.ThingInRoom;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a game as the app does, from its launcher. GlobalData's statics outlive a test in the
 * same JVM, so the starting values are put back first.
 */
public final class Games {

    private Games() {
    }

    public static ActivityController<MainActivity> launch() {
        resetState();
        return openMain(runLauncher());
    }

    /** Runs LogoActivity and its loader task to the end. */
    public static LogoActivity runLauncher() {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        executor.runAll();
        idle();
        return logo;
    }

    /** Opens the screen that the launcher started. */
    public static ActivityController<MainActivity> openMain(LogoActivity logo) {
        Intent next = shadowOf(logo).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** GlobalData's starting values, as its static block sets them. */
    public static void resetState() {
        GlobalData.mPlayerState = new PersonStatus();
        GlobalData.mPlayerState.longMoney = 2000;
        GlobalData.mPlayerState.shortPrestige = 100;
        GlobalData.mPlayerState.shortHealth = 100;
        GlobalData.mPlayerState.intDebt = 5500;
        GlobalData.mPlayerRoomCount = 100;
        GlobalData.mCurrDay = 0;
        GlobalData.isGameOver = false;
        GlobalData.currPlace = GlobalData.PLACES[0];
        GlobalData.playerTirList = new ArrayList<ThingInRoom>();
        GlobalData.currThingsInMarket = new ArrayList<ThingInMarket>();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cloud stand-in keeps its current user for the whole JVM. */
    public static void logOut() {
        ReflectionHelpers.setStaticField(AVUser.class, "currentUser", null);
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks a row of the BottomPopupWindow's list. */
    public static void pickRow(int row) {
        ListView list = (ListView) popup().getContentView().findViewById(R.id.lv_bottom_veiw);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
