/*
 * Keeps one static Context that setContext stores and getInstance returns; it stays null until
 * set.
 */
package com.galrenex.basic.common.base;

import android.content.Context;

public class QuecBaseApp {
    private static Context mContext;

    public static Context getInstance() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }
}
