// Stand-in for the SmartMad ad SDK (not served): an interstitial ad that needs no network. A
// request succeeds whenever an ad space id is set, and show() puts up a placeholder dialog.
// All callbacks run synchronously on the calling thread.
package cn.smartmad.ads.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SMAdInterstitial {

    private static int animationType;

    private final Context context;
    private String adSpaceId;
    private int adSize;
    private SMAdInterstitialListener listener;

    public SMAdInterstitial(Context context) {
        this.context = context;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setAdSize(int adSize) {
        this.adSize = adSize;
    }

    public static void setAnimationType(int type) {
        animationType = type;
    }

    public void setSMAdInterstitialListener(SMAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        if (listener == null) {
            return;
        }
        if (adSpaceId != null && adSpaceId.length() > 0) {
            listener.onReceiveAd(this);
        } else {
            listener.onFailedToReceiveAd(this, SMRequestEventCode.NO_AD_SPACE_ID);
        }
    }

    public void show() {
        final SMAdInterstitial ad = this;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("广告")
                .setMessage("广告位")
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onClickAd();
                        }
                    }
                })
                .setNegativeButton("关闭", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDetachedFromScreen(ad);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAttachedToScreen(this);
        }
    }
}
