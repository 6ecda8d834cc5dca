// Stand-in for the SmartMad ad SDK (not served): callbacks of an interstitial ad.
package cn.smartmad.ads.android;

public interface SMAdInterstitialListener {

    void onAttachedToScreen(SMAdInterstitial ad);

    void onDetachedFromScreen(SMAdInterstitial ad);

    void onLeaveApplication(SMAdInterstitial ad);

    void onReceiveAd(SMAdInterstitial ad);

    void onFailedToReceiveAd(SMAdInterstitial ad, SMRequestEventCode code);

    void onClickAd();
}
