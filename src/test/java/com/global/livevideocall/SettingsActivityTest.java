/*
 * Checks that the settings screen shows the emoji count stored through Constant. A positive number
 * is saved and the screen closes. Zero, negative, or non-numeric input is refused with a toast,
 * and the screen stays open.
 */
package com.global.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.global.livetalk.livevideocall.randomcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsAndStoresTheEmojiCount() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText count = activity.findViewById(R.id.edtEmojiCount);
        // The field starts out with the stored count.
        assertEquals(String.valueOf(Constant.getEmojiCount(app)), count.getText().toString());
        count.setText("8");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(8, Constant.getEmojiCount(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesACountThatIsNotAPositiveNumber() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Covers zero, a negative value, and text that is not a number; each one gets the same
        // toast.
        for (String bad : new String[]{"0", "-2", "many"}) {
            ((EditText) activity.findViewById(R.id.edtEmojiCount)).setText(bad);
            activity.findViewById(R.id.btnSave).performClick();
            assertEquals("Please enter a number above 0", ShadowToast.getTextOfLatestToast());
        }
        // On a fresh application store, the count stays at 5 after every refusal.
        assertEquals(5, Constant.getEmojiCount(app));
        assertFalse(activity.isFinishing());
    }
}
