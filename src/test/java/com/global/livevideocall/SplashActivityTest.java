package com.global.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;



import com.global.livetalk.livevideocall.randomcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensSplashWithTermsAndNext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(SplashActivity.class, activity.getClass());
        CheckBox accept = activity.findViewById(R.id.chkAccept);
        Button next = activity.findViewById(R.id.btnNext);
        assertFalse(next.isEnabled());
        accept.setChecked(true);
        assertTrue(next.isEnabled());
        assertEquals(context.getColor(R.color.colorPrimary), ((android.graphics.drawable.ColorDrawable) next.getBackground()).getColor());
        accept.setChecked(false);
        assertFalse(next.isEnabled());
    }
}
