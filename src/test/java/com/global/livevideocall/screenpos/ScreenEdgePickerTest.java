/*
 * Exercises ScreenEdgePicker and RandomUtil under Robolectric, which supplies a real Activity
 * whose display metrics give the screen size in pixels. Random outcomes are checked by repeating
 * each call, so the tests prove bounds and exclusions, not how often each result comes up.
 */
package com.global.livevideocall.screenpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Where floating emojis start and end.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenEdgePickerTest {
    private final ScreenEdgePicker picker = new ScreenEdgePicker();

    @Test
    public void spawnPointsLieOnTheChosenEdge() {
        // setup() takes the activity through create, start and resume, so its resources and
        // display metrics are ready before any spawn point is picked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Each fixed direction pins one coordinate to its edge: x is 0 for LEFT and widthPixels
        // for RIGHT, y is 0 for TOP and heightPixels for BOTTOM; the other coordinate is left
        // unchecked.
        assertEquals(0, picker.pickSpawnPoint(activity, Direction.LEFT)[0]);
        assertEquals(screen.widthPixels, picker.pickSpawnPoint(activity, Direction.RIGHT)[0]);
        assertEquals(0, picker.pickSpawnPoint(activity, Direction.TOP)[1]);
        assertEquals(screen.heightPixels, picker.pickSpawnPoint(activity, Direction.BOTTOM)[1]);
        for (int i = 0; i < 20; i++) {
            int[] point = picker.pickSpawnPoint(activity, Direction.RANDOM);
            // RANDOM passes when any one coordinate sits on a border, whichever edge was chosen.
            assertTrue(point[0] == 0 || point[0] == screen.widthPixels || point[1] == 0 || point[1] == screen.heightPixels);
        }
    }

    @Test
    public void anotherDirectionIsNeverTheExcludedOne() {
        for (Direction excluded : new Direction[]{Direction.LEFT, Direction.RIGHT, Direction.TOP, Direction.BOTTOM}) {
            for (int i = 0; i < 20; i++) {
                Direction other = picker.randomOtherDirection(excluded);
                assertNotEquals(excluded, other);
                assertNotEquals(Direction.RANDOM, other);
            }
        }
    }

    @Test
    public void randomAtLeastStaysBetweenItsBounds() {
        for (int i = 0; i < 50; i++) {
            int value = RandomUtil.randomAtLeast(3, 10);
            // The upper bound is exclusive, so with bounds 3 and 10 the value may be 3 but never
            // 10.
            assertTrue(value >= 3 && value < 10);
        }
    }
}
