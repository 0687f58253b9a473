/*
 * Converts dp to pixels without a Context.
 */
package com.galrenex.basic.common.utils;

import android.content.res.Resources;

public class QuecDimenUtil {
    /**
     * Uses the system display density, so no context is needed. Rounded to the nearest pixel.
     */
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // With density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which the cast truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
