/*
 * Runs two LiveVideoCallActivity screens in one Robolectric process against a local signaling
 * backend on port 3000. startServer launches that backend with node only when nothing answers on
 * the port. open() stores a profile name, builds a screen, and polls until that screen's signaling
 * client reports it is the initiator or that its channel is ready. pair() opens Alice and then
 * Bob, and waits until each screen shows the other's name and hides its waiting message. waitFor
 * is the shared polling loop and idles the main looper between sleeps, so queued UI work runs
 * while the backend answers. Every screen goes into the screens list, and closeScreens destroys
 * whichever are still alive after each test.
 */
package com.global.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.livetalk.livevideocall.randomcall.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Two call screens in one run, paired through the stub backend (started here when it is not up).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoCallActivityTest {
    /**
     * Set only when this class started the backend; when it is null, a backend that was already
     * running is left alone.
     */
    private static Process server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<LiveVideoCallActivity>> screens = new ArrayList<>();

    private static boolean serverUp() {
        // A successful TCP connect counts as up; try-with-resources closes the probe socket at
        // once.
        try (Socket ignored = new Socket("127.0.0.1", 3000)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        if (!serverUp()) {
            // inheritIO sends the server's output to the test console; the script path is relative
            // to the working directory.
            server = new ProcessBuilder("node", "stubs/server/server.js").inheritIO().start();
            // Polls up to 100 times at 100 ms, about ten seconds. If the server never answers, the
            // method still returns, and the tests then fail on their own timeouts.
            for (int i = 0; i < 100 && !serverUp(); i++) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Before
    public void grantCameraAndMic() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Stores a fixed ANDROID_ID in the settings provider before any screen opens.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Android creates the manifest's providers when the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Three emojis per pick; aPickedEmojiFloatsOnBothScreens expects exactly 3 views to be
        // added on each side.
        Constant.setEmojiCount(app, 3);
    }

    @After
    public void closeScreens() {
        for (ActivityController<LiveVideoCallActivity> screen : screens) {
            // Skips screens that are already destroyed, such as the ones
            // hangingUpOnOneEndsTheOther closes itself.
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
    }

    private static void waitFor(BooleanSupplier condition, int seconds) {
        // The deadline uses the wall clock because real time must pass for the backend to answer.
        // Multiplying by 1000L keeps the product in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each wait, so a condition that is never met fails
            // with "timed out" instead of hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A real sleep gives other threads time to work between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, because BooleanSupplier-based waiting
                // cannot throw checked exceptions.
                throw new AssertionError(e);
            }
        }
    }

    private LiveVideoCallActivity open(String name) {
        // Gender 1 with the given name; the peer later shows this name.
        Constant.setProfile(app, name, 1);
        ActivityController<LiveVideoCallActivity> screen = Robolectric.buildActivity(LiveVideoCallActivity.class).setup();
        screens.add(screen);
        LiveVideoCallActivity activity = screen.get();
        // Either flag being set means the signaling side has answered for this screen; the limit
        // is 10 seconds.
        waitFor(() -> activity.signalingClient.isInitiator || activity.signalingClient.isChannelReady, 10);
        return activity;
    }

    private static String text(LiveVideoCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Alice waits, Bob is paired with her; returns {alice, bob} once each shows the other. */
    private LiveVideoCallActivity[] pair() {
        LiveVideoCallActivity alice = open("Alice");
        LiveVideoCallActivity bob = open("Bob");
        // All four must hold together: the names are swapped and both waiting messages are GONE.
        waitFor(() -> "Bob".equals(text(alice, R.id.txtNameOfOpponent)) && "Alice".equals(text(bob, R.id.txtNameOfOpponent))
                && alice.findViewById(R.id.relWaitingMessage).getVisibility() == View.GONE
                && bob.findViewById(R.id.relWaitingMessage).getVisibility() == View.GONE, 10);
        return new LiveVideoCallActivity[]{alice, bob};
    }

    @Test
    public void twoUsersArePairedAndSeeEachOther() {
        LiveVideoCallActivity[] call = pair();
        // The first letter comes from the opponent's name, so "Bob" gives "B" on Alice's screen.
        assertEquals("B", text(call[0], R.id.txtNameFirstLetter));
        assertEquals("A", text(call[1], R.id.txtNameFirstLetter));
        // A string comparison works because the duration is fixed-width and zero-padded:
        // "00:00:00" sorts before "00:00:01", so this passes only after at least a second is
        // shown.
        waitFor(() -> text(call[0], R.id.txtCallDuration).compareTo("00:00:01") >= 0, 5);
    }

    @Test
    public void theDurationReadsHoursMinutesSeconds() {
        // 3725 s = 3600 + 120 + 5, which is 1 h 2 min 5 s and gives "01:02:05". The instance is
        // never launched, so formatDuration needs no screen state.
        assertEquals("01:02:05", new LiveVideoCallActivity().formatDuration(3725));
    }

    @Test
    public void theMicButtonMutesAndUnmutes() {
        LiveVideoCallActivity alice = pair()[0];
        ImageView mic = alice.findViewById(R.id.imgMic);
        // The first click mutes, disabling the track and showing ic_voice_mute; the second click
        // restores the track and mic_voice_call.
        mic.performClick();
        assertFalse(alice.localAudioTrack.enabled());
        assertEquals(R.drawable.ic_voice_mute, shadowOf(mic.getDrawable()).getCreatedFromResId());
        mic.performClick();
        assertTrue(alice.localAudioTrack.enabled());
        assertEquals(R.drawable.mic_voice_call, shadowOf(mic.getDrawable()).getCreatedFromResId());
    }

    /** Counts the views added to a screen's animation holder; an emoji leaves it when it lands. */
    private static int[] countFloats(LiveVideoCallActivity screen) {
        // A one-element array lets the anonymous listener increment the count while the caller
        // reads the live value.
        int[] added = {0};
        ((ViewGroup) screen.findViewById(R.id.animation_holder)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only additions are counted, so the total does not drop when an emoji lands and
                // is removed.
                added[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    @Test
    public void aPickedEmojiFloatsOnBothScreens() {
        // Launching the main screen first fills Constant.emojiNames from assets, as
        // VideoCallMainActivityTest checks, before the call screens open.
        Robolectric.buildActivity(VideoCallMainActivity.class).setup();
        LiveVideoCallActivity[] call = pair();
        int[] sent = countFloats(call[0]);
        int[] received = countFloats(call[1]);
        call[0].findViewById(R.id.imgLike).performClick();
        RecyclerView emojis = call[0].findViewById(R.id.recylerViewSelectEmoji);
        // Idling lets the RecyclerView lay out its items, so getChildAt(0) returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        emojis.getChildAt(0).performClick();

        // The sender's count is already 3 right after the click. The receiver's floats come over
        // the backend, so the test waits for them.
        assertEquals(3, sent[0]);
        waitFor(() -> received[0] == 3, 5);
    }

    @Test
    public void cameraSwitchAndHangUpWaitForTheirTimers() {
        LiveVideoCallActivity alice = pair()[0];
        alice.findViewById(R.id.imgCameraSwitch).performClick();
        // Right after pairing, both buttons are held back by timers: each shows a "You have to
        // wait " toast, and the call stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have to wait "));
        // Clears the toast record so the next assertion reads the hang-up toast, not the camera
        // one.
        ShadowToast.reset();
        alice.findViewById(R.id.imgDisconnectCall).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have to wait "));
        assertFalse(alice.isFinishing());
    }

    /** Once both screens are gone: one toast, no audio routing left registered, even after a late join, the crash handler kept. */
    @Test
    public void hangingUpOnOneEndsTheOther() throws InterruptedException {
        // The previous default handler is kept so it can be restored at the end.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler crashHandler = (thread, error) -> {
        };
        // A no-op handler is installed before pairing. The final assertSame shows the screens left
        // it in place.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        LiveVideoCallActivity[] call = pair();
        // Advances the looper clock by 7 s so the hang-up timer that blocked the earlier test has
        // run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        call[0].findViewById(R.id.imgDisconnectCall).performClick();
        assertTrue(call[0].isFinishing());
        // Bob finishes only after the hang-up reaches him through the backend.
        waitFor(call[1]::isFinishing, 5);
        assertEquals("User Disconnect Call", ShadowToast.getTextOfLatestToast());
        // Both screens are destroyed now, before the late join, rather than in @After.
        closeScreens();
        // A "join" that the socket delivers after the hang-up.
        Thread lateJoin = new Thread(call[0]::onNewPeerJoined);
        lateJoin.start();
        lateJoin.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Still exactly one toast, so the late join showed nothing further.
        assertEquals(1, ShadowToast.shownToastCount());
        // No receiver for ACTION_HEADSET_PLUG may remain registered with the application.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction(Intent.ACTION_HEADSET_PLUG)));
        assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void reportClosesTheCall() {
        LiveVideoCallActivity alice = pair()[0];
        alice.findViewById(R.id.img_report).performClick();
        // btn_2 on the report dialog confirms the report, which finishes the call with a success
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        assertTrue(alice.isFinishing());
        assertEquals("Report User Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallWithNobodyToPairClosesWhenTheWaitEnds() {
        // Only Alice is opened, so her waiting message stays visible.
        LiveVideoCallActivity alone = open("Alice");
        assertEquals(View.VISIBLE, alone.findViewById(R.id.relWaitingMessage).getVisibility());
        // Allows up to 20 s for the waiting countdown to run out; the counter then reads "00" and
        // the screen finishes.
        waitFor(alone::isFinishing, 20);
        assertEquals("00", text(alone, R.id.txtWaitingTimeCounter));
    }
}
