/*
 * Returns a random [x, y] pixel point on one side of the screen, sized from the activity's display
 * metrics.
 */
package com.global.livevideocall.screenpos;

import android.app.Activity;

import java.util.Random;

/**
 * Pick a random point on all screen edges
 * specified by direction.
 * If Direction.RANDOM is given, pick
 * a direction and then random location on it
 */
public class ScreenEdgePicker {

    /**
     * The four sides each return at once. RANDOM falls out of the switch, picks one side at random
     * and recurses once with it, so the recursion always ends.
     */
    public int[] pickSpawnPoint(Activity activity, Direction direction) {

        switch (direction) {
            case LEFT:
                return leftEdgePoint(activity);
            case RIGHT:
                return rightEdgePoint(activity);
            case BOTTOM:
                return bottomEdgePoint(activity);
            case TOP:
                return topEdgePoint(activity);
        }

        Direction d = new Direction[]{Direction.LEFT, Direction.TOP, Direction.BOTTOM, Direction.RIGHT}[new Random().nextInt(4)];

        return pickSpawnPoint(activity, d);
    }

    public Direction randomDirection() {
        return new Direction[]{Direction.LEFT, Direction.TOP, Direction.BOTTOM, Direction.RIGHT}[new Random().nextInt(4)];
    }

    /**
     * Picks uniformly from the sides other than notThis, which gives three choices. Only RANDOM
     * reaches default, which offers all four sides.
     */
    public Direction randomOtherDirection(Direction notThis) {

        Direction[] dirs = null;

        switch (notThis) {
            case LEFT:
                dirs = new Direction[]{Direction.TOP, Direction.BOTTOM, Direction.RIGHT};
                break;
            case RIGHT:
                dirs = new Direction[]{Direction.TOP, Direction.BOTTOM, Direction.LEFT};
                break;
            case BOTTOM:
                dirs = new Direction[]{Direction.TOP, Direction.LEFT, Direction.RIGHT};
                break;
            case TOP:
                dirs = new Direction[]{Direction.LEFT, Direction.BOTTOM, Direction.RIGHT};
                break;
            default:
                dirs = new Direction[]{Direction.LEFT, Direction.TOP, Direction.BOTTOM, Direction.RIGHT};
        }

        return dirs[new Random().nextInt(dirs.length)];
    }

    /**
     * x is fixed at 0. y is uniform in [0, heightPixels); nextInt throws if the height is 0.
     */
    public int[] leftEdgePoint(Activity activity) {
        int maxHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int randx = 0;

        int randy = new Random().nextInt(maxHeight);

        return new int[]{randx, randy};
    }

    public int[] rightEdgePoint(Activity activity) {
        int maxWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // x equals widthPixels, one column past the last pixel, so the point sits just off the
        // right edge.
        int randx = maxWidth;
        int randy = new Random().nextInt(maxHeight);
        return new int[]{randx, randy};
    }

    public int[] bottomEdgePoint(Activity activity) {
        int maxWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int randx = new Random().nextInt(maxWidth);
        // y equals heightPixels, just below the last pixel row. x is uniform in [0, widthPixels).
        int randy = maxHeight;

        return new int[]{randx, randy};
    }

    public int[] topEdgePoint(Activity activity) {
        int maxWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int randx = new Random().nextInt(maxWidth);
        // y is fixed at 0 along the top edge.
        int randy = 0;

        return new int[]{randx, randy};
    }

}
