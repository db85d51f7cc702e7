/*
 * Drives the splash screen. It covers the terms checkbox that gates Next, the privacy link, the ad
 * settings present after launch, and the camera and mic permission flow under request code 186.
 * launch() builds the screen and drains the main looper, and tapNext() ticks the terms box and
 * then presses Next. Permission outcomes are delivered by calling onRequestPermissionsResult
 * directly with the wanted grant array. @Before clears the ad SDK's static instance so no SDK
 * state from another test is present when the screen launches.
 */
package com.global.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.global.livetalk.livevideocall.randomcall.R;
import com.greedygame.core.GreedyGameAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The order matters: each result array below is read index by index against this order, camera
     * first.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newSdkSession() {
        GreedyGameAds.INSTANCE = null;
    }

    private SplashActivity launch() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void tapNext(SplashActivity activity) {
        ((CheckBox) activity.findViewById(R.id.chkAccept)).setChecked(true);
        activity.findViewById(R.id.btnNext).performClick();
    }

    @Test
    public void launcherOpensSplashWithTermsAndNext() throws Exception {
        // Resolves the launcher entry from the manifest, so the test checks which class the app
        // starts with, not only that the class works.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertEquals(SplashActivity.class, activity.getClass());
        CheckBox accept = activity.findViewById(R.id.chkAccept);
        Button next = activity.findViewById(R.id.btnNext);
        // Next is disabled until the terms are accepted. Its background switches between
        // colorPrimary when enabled and colorPrimarySemi when disabled.
        assertFalse(next.isEnabled());
        accept.setChecked(true);
        assertTrue(next.isEnabled());
        assertEquals(app.getColor(R.color.colorPrimary), ((ColorDrawable) next.getBackground()).getColor());
        accept.setChecked(false);
        assertFalse(next.isEnabled());
        assertEquals(app.getColor(R.color.colorPrimarySemi), ((ColorDrawable) next.getBackground()).getColor());
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        SplashActivity activity = launch();
        activity.findViewById(R.id.txtPrivacyLink).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), intent.getDataString());
    }

    @Test
    public void remoteConfigFillsTheAdSettings() {
        launch();
        // After launch and idle, Constant holds these ad settings.
        assertEquals("admob", Constant.adNetwork);
        assertEquals("YOUR_ADMOB_INTERSTITIAL_ID", Constant.admobInterstitialId);
        assertEquals("YOUR_ADMOB_NATIVE_ID", Constant.admobNativeAdId);
    }

    @Test
    public void nextWithPermissionsGrantedOpensStart() {
        // With permissions granted before launch, Next opens Start and finishes without any
        // prompt.
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity activity = launch();
        tapNext(activity);
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsGrantedAtThePromptOpenStart() {
        SplashActivity activity = launch();
        tapNext(activity);
        // Without permissions, Next asks for them under code 186.
        assertEquals(186, shadowOf(activity).getLastRequestedPermission().requestCode);
        // 0 is PERMISSION_GRANTED for both, so the screen goes on to Start.
        activity.onRequestPermissionsResult(186, PERMISSIONS, new int[]{0, 0});
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedButAskableExplainsAndAsksAgain() {
        // Marks camera as askable again, so a denial shows the permission_message dialog instead
        // of the never-ask one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        SplashActivity activity = launch();
        tapNext(activity);
        activity.onRequestPermissionsResult(186, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The first request object is kept, so a different object after the click proves a second
        // request was made with the same code.
        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(firstRequest != shadowOf(activity).getLastRequestedPermission());
        assertEquals(186, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedForGoodSendsToTheAppSettings() {
        SplashActivity activity = launch();
        tapNext(activity);
        // Both are denied and no rationale is flagged, which leads to the permission_neverask
        // dialog whose positive button opens this package's app details settings.
        activity.onRequestPermissionsResult(186, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_neverask), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Drops anything started earlier, so the next started activity comes from the dialog
        // button.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }
}
