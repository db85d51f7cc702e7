/*
 * Checks the start screen's actions. Tap to call goes straight to the age picker when no ad is
 * shown. Share sends the store link, or shows a toast when no app takes the intent. The rate and
 * privacy buttons open their pages, and back asks for confirmation first. launch() drains the main
 * looper after setup.
 */
package com.global.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.global.livetalk.livevideocall.randomcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The package name is appended to this prefix to form the store page address.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    private StartActivity launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tapToCallOpensTheAgePickerWhenNoAdFills() {
        StartActivity activity = launch();
        activity.findViewById(R.id.txtTapToCall).performClick();
        // With no ad shown, the tap opens SelectAgeActivity and finishes the start screen.
        assertEquals(SelectAgeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLinkOrSaysNoAppCanTakeIt() {
        StartActivity activity = launch();
        activity.findViewById(R.id.img_share).performClick();
        // Nothing resolves a text/plain ACTION_SEND at first, so no activity starts and a toast
        // appears instead.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There is no app availalbe"));

        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "Share";
        // Registers a handler for the share intent, so the second tap starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        activity.findViewById(R.id.img_share).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The shared text ends with the store link for this package.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK + app.getPackageName()));
    }

    @Test
    public void rateAndPrivacyOpenTheStorePageAndThePolicy() {
        StartActivity activity = launch();
        activity.findViewById(R.id.img_rateus).performClick();
        assertEquals(STORE_LINK + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.img_privacy).performClick();
        assertEquals(app.getString(R.string.privacy_policy_url), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        StartActivity activity = launch();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and keeps the screen; the positive button on a
        // second dialog finishes it.
        dialog.findViewById(R.id.btnNegative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(activity.isFinishing());
    }
}
