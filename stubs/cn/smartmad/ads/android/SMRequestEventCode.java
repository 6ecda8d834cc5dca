// Stand-in for the SmartMad ad SDK (not served): the reason an ad request failed.
package cn.smartmad.ads.android;

public enum SMRequestEventCode {
    NO_AD_SPACE_ID
}
