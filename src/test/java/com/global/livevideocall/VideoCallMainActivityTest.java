/*
 * Checks the main screen. It covers the stored profile display, the consent dialog before the
 * first call, permission request code 111, navigation through the buttons and the popup menu, the
 * emoji names read from assets, and the referrer check that waits for a network. launch() clears
 * the started-activity queue, so only intents from the test's own taps are seen. nextStarted()
 * idles first and returns either the target class name or the intent's data string, so one
 * assertion form covers both screen changes and links.
 */
package com.global.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.global.livetalk.livevideocall.randomcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCallMainActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();

    private VideoCallMainActivity launch() {
        VideoCallMainActivity activity = Robolectric.buildActivity(VideoCallMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever the launch itself started is discarded.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private String nextStarted(VideoCallMainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give their class name, and view intents with no component give their
        // URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void showsTheStoredNameAndGenderIcon() {
        // Gender 1 to 3 picks an icon by index gender − 1, so gender 2 expects ic_female.
        int[] icons = {R.drawable.ic_male, R.drawable.ic_female, R.drawable.ic_male_female_icon};
        for (int gender = 1; gender <= 3; gender++) {
            // The profile is stored before each launch, and every launch builds a new screen that
            // reads it.
            Constant.setProfile(app, "Asha", gender);
            VideoCallMainActivity activity = launch();
            assertEquals("Asha", ((TextView) activity.findViewById(R.id.txtDisplayName)).getText().toString());
            ImageView icon = activity.findViewById(R.id.imgGenderType);
            assertEquals(icons[gender - 1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tapToCallAsksConsentOnceThenConnects() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        VideoCallMainActivity activity = launch();
        activity.findViewById(R.id.txtTapToCall).performClick();
        // The first tap shows the consent dialog. Its positive button opens the call and clears
        // the consent flag.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alertdialog_content), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(LiveVideoCallActivity.class.getName(), nextStarted(activity));
        assertFalse(Constant.isConsentRequired(app));
        // Now that consent is recorded, the second tap goes straight to the call.
        activity.findViewById(R.id.txtTapToCall).performClick();
        assertEquals(LiveVideoCallActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void connectAsksForCameraAndMicThenOpensTheCall() {
        VideoCallMainActivity activity = launch();
        activity.findViewById(R.id.centerImage).performClick();
        // Without permissions, tapping the centre image asks for them under code 111.
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();

        // Grants them in the shadow as well as in the result array, so any later permission check
        // by the screen also sees them.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(111, PERMISSIONS, new int[]{0, 0});
        assertEquals(LiveVideoCallActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void buttonsOpenProfileSharePrivacyRateAndSettings() {
        VideoCallMainActivity activity = launch();
        activity.findViewById(R.id.linGender).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The profile screen is opened in edit mode through the isEdit extra.
        assertTrue(edit.getBooleanExtra("isEdit", false));

        activity.findViewById(R.id.img_privacy).performClick();
        assertEquals(app.getString(R.string.privacy_policy_url), nextStarted(activity));
        activity.findViewById(R.id.img_rateus).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextStarted(activity));
        activity.findViewById(R.id.img_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
        // Back opens StartActivity and finishes this screen.
        activity.onBackPressed();
        assertEquals(StartActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    /** Taps an item of the popup menu that the more-options button opens. */
    private void tapMenuItem(VideoCallMainActivity activity, int position) {
        activity.findViewById(R.id.imgMoreOption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup menu sits in its own window. The list of window roots is reached by
        // reflection, and the last root is the newest window, the popup.
        Object windows = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(windows, "mViews");
        ListView menu = findMenu(roots.get(roots.size() - 1));
        // Clicks the item with its view, position, and id, as a real tap would.
        menu.performItemClick(menu.getChildAt(position), position, menu.getItemIdAtPosition(position));
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView findMenu(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The loop condition also checks for ViewGroup, so leaf views skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findMenu(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void menuItemsOpenProfilePrivacyRateAndSettings() {
        VideoCallMainActivity activity = launch();
        tapMenuItem(activity, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isEdit", false));
        // Positions 0, 2, 3 and 4 are checked; position 1 is not tapped here.
        tapMenuItem(activity, 2);
        assertEquals(app.getString(R.string.privacy_policy_url), nextStarted(activity));
        tapMenuItem(activity, 3);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextStarted(activity));
        tapMenuItem(activity, 4);
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void readsTheEmojiNamesFromAssets() {
        launch();
        // The names come from the assets and are listed in this order.
        assertEquals(Arrays.asList("emoji_heart.png", "emoji_smile.png", "emoji_star.png"), Constant.emojiNames);
    }

    @Test
    public void theReferrerCheckRunsOnceTheNetworkIsUp() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is saved so it can be put back for the second launch.
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        connectivity.setActiveNetworkInfo(null);
        launch();
        // An offline launch leaves the referrer check undone; the online launch that follows
        // completes it.
        assertFalse(Constant.isReferrerChecked(app));

        connectivity.setActiveNetworkInfo(network);
        launch();
        assertTrue(Constant.isReferrerChecked(app));
    }
}
