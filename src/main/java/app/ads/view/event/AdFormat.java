package app.ads.view.event;

/**
 * Enum identifying the format of the ad.
 */
public enum AdFormat {
    INTERSTITIAL,
    /**
     * Combined format for banner and native ads.
     * */
    NATIVE_OR_BANNER;
}
