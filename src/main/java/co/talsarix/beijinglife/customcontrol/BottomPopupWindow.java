/*
 * Shows a full-width list popup placed at the bottom of the screen and reports which row the user
 * tapped. The owning Activity must implement BottomPopupWindowCallBacks. setPopupWindowMode picks
 * which GlobalData string array fills the list, and showPopupWindow builds a fresh window whenever
 * none is visible. A tap passes the current mode and the row position to the Activity. The popup
 * closes through closePopupWindow, the menu key or an outside touch.
 */
package co.talsarix.beijinglife.customcontrol;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.callbacks.BottomPopupWindowCallBacks;
import co.talsarix.beijinglife.common.GlobalData;
import co.talsarix.beijinglife.util.ScreenUtil;

public class BottomPopupWindow {

    private PopupWindow mPopupWindow;

    /**
     * The values only need to be distinct. They choose the list source in showPopupWindow and are
     * passed back to the callback, so one Activity handler can tell the lists apart.
     */
    public static final int PLACE_MODE = 0x1001;
    public static final int GAME_AREA_MODE = 0x1002;
    public static final int SYSTEM_MODE = 0x1003;


    private Activity activity;

    private int mode;

    /**
     * Shared no-op default set by the field initializer. The constructor either replaces it with
     * the Activity or throws, so a constructed instance calls the Activity.
     */
    private static BottomPopupWindowCallBacks mDummyCallBack = new BottomPopupWindowCallBacks() {
        @Override
        public void onClickListener(int mode, int position) {
        }
    };

    private BottomPopupWindowCallBacks mCallBack = mDummyCallBack;

    public BottomPopupWindow(Activity activity) {
        // The check runs before the cast below, so an Activity without the callbacks fails here
        // with IllegalStateException instead of a ClassCastException.
        if (!(activity instanceof BottomPopupWindowCallBacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        this.activity = activity;
        this.mCallBack = (BottomPopupWindowCallBacks) activity;
    }

    /**
     * Call this before showPopupWindow; with the default of 0 no adapter is set and the list stays
     * empty. The click listener reads this field at tap time, so changing it while the popup is
     * open changes the mode reported.
     */
    public void setPopupWindowMode(int mode) {
        this.mode = mode;
    }


    public void showPopupWindow(View itemView) {
        // While a popup is visible the call does nothing, so repeated taps cannot stack windows.
        // Otherwise the view, adapter and window are all rebuilt.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            View popupView = activity.getLayoutInflater().inflate(R.layout.view_bottom_popupwindow, null);
            ListView lvBottomView = (ListView) popupView.findViewById(R.id.lv_bottom_veiw);
            if (mode == PLACE_MODE) {
                lvBottomView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, GlobalData.PLACES));
            } else if (mode == GAME_AREA_MODE) {
                lvBottomView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, GlobalData.GAME_AREAS));
            } else if (mode == SYSTEM_MODE) {
                lvBottomView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, GlobalData.SYSTEM_AREAS));
            }

            lvBottomView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mCallBack.onClickListener(mode, position);
                }
            });

            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A non-null background, here a drawable with no bitmap, is what lets outside touches
            // and the back key dismiss a PopupWindow on older platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
            mPopupWindow.setAnimationStyle(R.style.anim_bottom_popup_window);

            // The content view must be focusable to receive key events through the listener below.
            mPopupWindow.getContentView().setFocusableInTouchMode(true);
            mPopupWindow.getContentView().setFocusable(true);
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the first ACTION_DOWN of the menu key closes the popup. Returning true
                    // consumes that key, and every other key falls through.
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {

                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }

                        return true;
                    }

                    return false;
                }
            });

            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // x is 0 and y is the device height minus the measured popup height, so the popup's
            // bottom lines up with the device height. For example, 1920 - 600 puts its top at y
            // 1320.
            mPopupWindow.showAtLocation(itemView, Gravity.NO_GRAVITY, 0, ScreenUtil.getDeviceHeight(activity) - ScreenUtil.measureHeight(popupView));
        }
    }

    public void closePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public Boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
}
