/*
 * Clamps a value: min(max, value) caps it from above and max(min, …) lifts it from below. For
 * example, limit(15, 0, 10) gives 10, and if min exceeds max the result is always min.
 */
package com.galrenex.app.device.utils;

/**
 * Keeps a value within [min, max].
 */
public class NumberRangeUtil {
    public static long limit(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double limit(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
