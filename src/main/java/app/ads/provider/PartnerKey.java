/*
 * Partner providers, each carrying a string key; Moshi reads and writes the @Json names for the
 * annotated constants.
 */
package app.ads.provider;

import com.squareup.moshi.Json;

/**
 * Enum identifying the various partner providers
 */
public enum PartnerKey {
    @Json(name = "admob")
    ADMOB("admob"),
    @Json(name = "mopub")
    MOPUB("mopub"),
    @Json(name = "fan")
    FACEBOOK("fan"),
    @Json(name = "admob_banner")
    ADMOB_BANNER("admob_banner"),
    @Json(name = "admob_interstitial")
    ADMOB_INTERSTITIAL("admob_interstitial"),
    S2S_INTERSTITIAL("s2s_interstitial"),
    INVALID("");

    public final String key;

    PartnerKey(String key) {
        this.key = key;
    }
}
