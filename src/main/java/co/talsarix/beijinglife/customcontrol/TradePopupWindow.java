/*
 * Shows a popup that asks the user for a whole number and passes it back to the owning Activity
 * through TradePopupWindowCallBacks. showPopupWindow fills in the title, message and default text.
 * On commit it parses the input as a long, stores it under the "amount" key in the caller's
 * Bundle, and passes the anchor view and that Bundle to onCommitClick. Neither button closes the
 * window itself; the Activity calls closePopupWindow when it chooses. The menu key also dismisses
 * it.
 */
package co.talsarix.beijinglife.customcontrol;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import co.talsarix.beijinglife.R;
import co.talsarix.beijinglife.callbacks.TradePopupWindowCallBacks;
import co.talsarix.beijinglife.util.ScreenUtil;
import co.talsarix.beijinglife.util.UIUtil;

public class TradePopupWindow {
    private PopupWindow mPopupWindow;

    private Activity activity;

    private static TradePopupWindowCallBacks mDummyCallBack = new TradePopupWindowCallBacks() {
        @Override
        public void onCommitClick(View v, Bundle data) {
        }

        @Override
        public void onCancelClick() {
        }
    };

    private TradePopupWindowCallBacks mCallBack = mDummyCallBack;

    /**
     * Checks the Activity before the cast, so one without the callbacks fails with
     * IllegalStateException.
     */
    public TradePopupWindow(Activity activity) {
        if (!(activity instanceof TradePopupWindowCallBacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        this.activity = activity;
        this.mCallBack = (TradePopupWindowCallBacks) activity;
    }


    /**
     * Does nothing while a popup is already showing. Each successful commit changes the data
     * Bundle itself, so the caller gets its own Bundle back with amount added or replaced.
     */
    public void showPopupWindow(final View itemView, String strTitle, String strContent, String strDefault, final Bundle data) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            View popupView = activity.getLayoutInflater().inflate(R.layout.view_input_popupwindow, null);

            TextView titletv = (TextView) popupView.findViewById(R.id.tv_dialog_title);
            titletv.setText(strTitle);
            TextView contenttv = (TextView) popupView.findViewById(R.id.tv_dialog_content);
            contenttv.setText(strContent);
            final EditText inputet = (EditText) popupView.findViewById(R.id.et_dialog_input);
            inputet.setText(strDefault);
            // The numeric input type shows a digit keyboard without a minus sign or decimal point,
            // so negative and fractional amounts cannot be typed on it.
            inputet.setInputType(InputType.TYPE_CLASS_NUMBER);
            Button btnCommit = (Button) popupView.findViewById(R.id.btn_dialog_commit);
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Empty text or a value outside the long range, such as twenty nines,
                        // throws NumberFormatException. In that case a toast is shown instead of
                        // the callback, and the popup stays open for another try.
                        long inputData = Long.parseLong(inputet.getText().toString());
                        data.putLong("amount", inputData);

                        mCallBack.onCommitClick(itemView, data);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        UIUtil.showToast(activity, "输入有误,请重新输入.");
                    }
                }
            });
            Button btnCancel = (Button) popupView.findViewById(R.id.btn_dialog_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.onCancelClick();
                }
            });

            // The height is the device height minus the status bar height, for example 1920 - 72 =
            // 1848. showAtLocation below offsets y by the status bar height, so the window fills
            // the screen beneath the status bar.
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.getDeviceHeight(activity) - ScreenUtil.getStatusBarHeight(activity),
                    true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A background drawable, even one without a bitmap, is needed for outside touches and
            // the back key to dismiss the popup on older platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
            mPopupWindow.setAnimationStyle(R.style.anim_trade_popup_window);
            mPopupWindow.getContentView().setFocusableInTouchMode(true);
            mPopupWindow.getContentView().setFocusable(true);
            mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The first ACTION_DOWN of the menu key closes the popup and is consumed, and
                    // other keys pass through.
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
            mPopupWindow.showAtLocation(itemView, Gravity.TOP, 0, ScreenUtil.getStatusBarHeight(activity));

            // Focus is requested after the window is shown, so the input field receives the
            // keyboard that the visible soft-input mode above asks for.
            inputet.requestFocus();
        }
    }

    /**
     * Does nothing if no window has been built yet or the window is already hidden.
     */
    public void closePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Returns a boxed Boolean that is never null; it is false before the first show.
     */
    public Boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
}
