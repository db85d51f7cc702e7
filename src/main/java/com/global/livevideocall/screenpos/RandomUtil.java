/*
 * Draws a random int in [0, max) and raises it to min when lower, so min comes up more often than
 * other values.
 */
package com.global.livevideocall.screenpos;

import java.util.Random;

public class RandomUtil {
    public static int randomAtLeast(int min, int max) {
        int val = (new Random().nextInt(0x7ffffffe) % max);
        if (val >= min)
            return val;
        return min;
    }
}
