/*
 * Screen sides used to place a spawn point, with RANDOM meaning any side.
 */
package com.global.livevideocall.screenpos;

public enum Direction {
    TOP, LEFT, RIGHT, BOTTOM, RANDOM
}
