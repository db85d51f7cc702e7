/*
 * Drives GetInfoActivity through Robolectric and checks the results against the values Constant
 * stores. A valid save stores the name and gender and opens VideoCallMainActivity. A name of only
 * spaces is refused with a toast, and nothing is stored or started. With isEdit, the form opens
 * holding the stored profile.
 */
package com.global.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.global.livetalk.livevideocall.randomcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetInfoActivityTest {
    /**
     * Reads use the Application context, which opens the same preferences file the activity writes
     * to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesTheProfileThenOpensTheMainScreen() {
        GetInfoActivity activity = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtName)).setText("Asha");
        ((RadioGroup) activity.findViewById(R.id.rgGender)).check(R.id.rbBoth);
        // performClick runs the save listener at once, so its results can be checked on the next
        // lines.
        activity.findViewById(R.id.btnSave).performClick();

        assertEquals("Asha", Constant.getUserName(app));
        // The both button is stored as 3.
        assertEquals(3, Constant.getGenderType(app));
        // getNextStartedActivity returns the intent of the activity the save started.
        assertEquals(VideoCallMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesAnEmptyName() {
        GetInfoActivity activity = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtName)).setText("  ");
        activity.findViewById(R.id.btnSave).performClick();

        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty string is Constant's default when no name was stored, which shows nothing was
        // saved.
        assertEquals("", Constant.getUserName(app));
    }

    @Test
    public void editOpensFilledWithTheStoredProfile() {
        // The profile is stored before the activity is built, since onCreate reads it.
        Constant.setProfile(app, "Ravi", 2);
        Intent edit = new Intent(app, GetInfoActivity.class).putExtra("isEdit", true);
        GetInfoActivity activity = Robolectric.buildActivity(GetInfoActivity.class, edit).setup().get();

        assertEquals("Ravi", ((EditText) activity.findViewById(R.id.edtName)).getText().toString());
        // Stored gender 2 is mapped back to the female button.
        assertEquals(R.id.rbFemale, ((RadioGroup) activity.findViewById(R.id.rgGender)).getCheckedRadioButtonId());
    }
}
