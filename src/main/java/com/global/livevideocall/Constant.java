package com.global.livevideocall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.ads.Ad;
import com.global.livetalk.livevideocall.randomcall.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

/**
 * Settings and helpers shared by the screens. Stored values live in one SharedPreferences file.
 */
public class Constant {
    public static final String TAG = "LiveVideoCall";

    /**
     * Ad settings; SplashActivity fills them from the remote config.
     */
    public static String admobInterstitialId = "test";
    public static String admobNativeAdId = "test";
    public static String adNetwork = "facebook";

    /**
     * The one cached native ad of each network, shared by every screen.
     */
    public static UnifiedNativeAd admobNativeAd;
    public static Ad facebookNativeAd;

    /**
     * File names under assets/emojis.
     */
    public static ArrayList<String> emojiNames = new ArrayList<>();

    /**
     * Device id of the user on the other end of the current call.
     */
    public static String remoteDeviceId;

    /**
     * A new random id each time the class loads. It is never stored, so every process start gets a
     * different one.
     */
    private static final String userId = UUID.randomUUID().toString();

    private static SharedPreferences prefs(Context context) {
        // Every stored setting goes through this one private file, "live_video_call".
        return context.getSharedPreferences("live_video_call", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, the same as a network that exists
        // but is not connected.
        return info != null && info.isConnected();
    }

    /**
     * Ads are requested only while the network is up.
     */
    public static boolean canShowAds(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isIntentAvailable(Intent intent, Context context) {
        // True when at least one activity can handle the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void openPrivacyPolicy(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url))));
    }

    public static void openRateUs(Context context) {
        // Opens the store listing for this app's own package name.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }

    public static String getUserId() {
        return userId;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A whole number from min to max, both included.
     */
    public static long randomBetween(int min, int max) {
        // Example: min 2, max 4 gives nextInt(3), so 0..2, so 2..4. If max is below min the bound
        // is 0 or less, and nextInt throws.
        return min + new Random().nextInt(max - min + 1);
    }

    public static boolean isConsentRequired(Context context) {
        // Consent is required until setConsentRequired stores otherwise.
        return prefs(context).getBoolean("consent_required", true);
    }

    public static void setConsentRequired(Context context, boolean required) {
        prefs(context).edit().putBoolean("consent_required", required).apply();
    }

    public static boolean isReferrerChecked(Context context) {
        return prefs(context).getBoolean("referrer_checked", false);
    }

    public static void setReferrerChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean("referrer_checked", checked).apply();
    }

    public static String getUserName(Context context) {
        // Empty until a profile is saved. GetInfoActivity never saves an empty or blank name.
        return prefs(context).getString("user_name", "");
    }

    /**
     * 1 male, 2 female, 3 both.
     */
    public static int getGenderType(Context context) {
        // Gives 1 (male) before any profile is saved.
        return prefs(context).getInt("gender_type", 1);
    }

    public static void setProfile(Context context, String name, int genderType) {
        // Name and gender are written in one edit. apply() updates memory at once and writes to
        // disk in the background.
        prefs(context).edit().putString("user_name", name).putInt("gender_type", genderType).apply();
    }

    /**
     * How many of the picked emoji float on both screens of a call.
     */
    public static int getEmojiCount(Context context) {
        // Gives 5 until SettingsActivity saves a value. SettingsActivity only saves counts above
        // 0.
        return prefs(context).getInt("emoji_count", 5);
    }

    public static void setEmojiCount(Context context, int count) {
        prefs(context).edit().putInt("emoji_count", count).apply();
    }
}
