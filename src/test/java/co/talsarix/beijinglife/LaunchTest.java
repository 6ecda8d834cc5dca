/*
 * Runs the launch path as the device does: LogoActivity loads every data list from the asset and
 * finishes. MainActivity is then built from the intent it started and must show a new game in the
 * current district. A rotation must keep the same activity instance, and the market line is
 * printed for whoever runs the test alone.
 */
package co.talsarix.beijinglife;

import static co.talsarix.beijinglife.Games.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ListAdapter;
import android.widget.ListView;

import co.talsarix.beijinglife.activity.MainActivity;
import co.talsarix.beijinglife.common.CmnMtds4BjLife;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.model.ThingInMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The launch job: LogoActivity loads the data asset and opens MainActivity, which starts a game in
 * the current district. Run alone, it starts the game: mvn -q test -Dtest=LaunchTest
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherLoadsDataAndShowsMainScreen() {
        // The application object installs itself as the process's default uncaught exception
        // handler when it starts.
        assertSame(RuntimeEnvironment.getApplication(), Thread.getDefaultUncaughtExceptionHandler());

        // Statics survive earlier tests in the same JVM, so they are put back before the launcher
        // loads.
        Games.resetState();
        LogoActivity logo = Games.runLauncher();

        assertFalse(GlobalData.ti.isEmpty());
        assertFalse(GlobalData.be.isEmpty());
        assertFalse(GlobalData.se.isEmpty());
        assertFalse(GlobalData.le.isEmpty());
        assertFalse(GlobalData.fe.isEmpty());
        assertFalse(GlobalData.de.isEmpty());
        // With no stored setting, a game lasts 40 days.
        assertEquals(40, GlobalData.mGameDay);
        assertTrue(logo.isFinishing());
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        Games.idle();

        assertEquals(GlobalData.currPlace, text(main, R.id.tv_currplace));
        // resetState leaves day 0, so "01" shows that MainActivity began a fresh game on day 1.
        assertEquals("01/40", text(main, R.id.tv_day_sum));
        assertEquals(String.format("%03d/100", CmnMtds4BjLife.getSumOfThingInRoom()), text(main, R.id.tv_room_sum));
        assertEquals(String.valueOf(GlobalData.mPlayerState.longMoney), text(main, R.id.tv_person_cash));
        assertEquals(String.valueOf(GlobalData.mPlayerState.intDebt), text(main, R.id.tv_person_debt));
        assertEquals(String.valueOf(GlobalData.mPlayerState.shortHealth), text(main, R.id.tv_person_health));
        // A turn keeps the running screen and its game.
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric's configurationChange keeps the instance only when the manifest declares the
        // change as handled; otherwise it recreates the activity and this check fails.
        assertSame(main, controller.configurationChange(landscape).get());
        assertEquals("01/40", text(main, R.id.tv_day_sum));

        ListAdapter market = ((ListView) main.findViewById(R.id.lv_blcak_store)).getAdapter();
        assertTrue(market.getCount() > 0);
        StringBuilder shown = new StringBuilder(GlobalData.currPlace + ":");
        for (int i = 0; i < market.getCount(); i++) {
            ThingInMarket tim = (ThingInMarket) market.getItem(i);
            // Each row offered must be a thing whose data lists the current district among its
            // places.
            assertTrue(CmnMtds4BjLife.getThingInfo(tim.intNo).listPlaces.contains(GlobalData.currPlace));
            shown.append(' ').append(tim.strName).append(' ').append(tim.intPrice);
        }
        System.out.println(shown);
    }
}
