package app.ads.view.type;

/**
 * Enum used to identify the type of view, on which the ad is loaded
 */
public enum AdNetwork {
    BRAND,
    S2S,
    ADMOB,
    ADMOB_BANNER,
    ADMOB_INTERSTITIAL,
    MOPUB,
    FACEBOOK,
    S2S_INTERSTITIAL,
    ERROR;
}
