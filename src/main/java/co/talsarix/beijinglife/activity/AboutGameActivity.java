package co.talsarix.beijinglife.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.util.ScreenManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Static about screen. Like the other screens, it registers with ScreenManager and uses the
 * Calligraphy font wrapper.
 */
public class AboutGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_game);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
