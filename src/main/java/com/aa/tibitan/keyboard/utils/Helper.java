/*
 * Holds one static int, starting at 0, that any screen may read or set.
 */
package com.aa.tibitan.keyboard.utils;

/**
 * Shared state between screens. viewFlag tells which theme tab was shown last: 1 for the colour
 * themes, 2 for the image themes.
 */
public class Helper {
    public static int viewFlag = 0;
}
