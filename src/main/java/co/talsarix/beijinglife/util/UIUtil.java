/*
 * Holds static screen figures for any caller and wraps the toast, alert, tip and progress dialogs.
 * The progress dialog lives in one static field, so showDialogForLoading and hideDialogForLoading
 * are used as a pair.
 */
package co.talsarix.beijinglife.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import co.talsarix.beijinglife.customcontrol.TipDialog;

/**
 * Screen figures and the toasts and dialogs that the screens share.
 */
public class UIUtil {

    public static int ScreenWidth;
    public static int ScreenHeight;
    public static int Orientation;
    public static float ScreenDp;

    // Only one loading dialog is shown at a time.
    private static ProgressDialog loadingDialog;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passing a null listener to the positive button just closes the dialog when it is tapped.
     */
    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    public static void showTipDialog(Context context, String content) {
        new TipDialog(context, content).show();
    }

    public static void showDialogForLoading(Context context, String message, boolean cancelable) {
        // Each call overwrites the stored dialog, so hideDialogForLoading dismisses only the one
        // stored last.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public static void hideDialogForLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog had already closed, so calling hide a second time does
        // nothing.
        loadingDialog = null;
    }
}
