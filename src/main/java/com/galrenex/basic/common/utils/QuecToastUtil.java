/*
 * Shows short toasts from any thread by running the Toast call on the main looper, with
 * QuecBaseApp's instance as the context.
 */
package com.galrenex.basic.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galrenex.basic.common.base.QuecBaseApp;

public class QuecToastUtil {
    /**
     * Short toast with QuecBaseApp's context, posted to the main thread from any thread. Does
     * nothing without a context or with an empty message.
     */
    public static void showS(final String msg) {
        final Context context = QuecBaseApp.getInstance();
        if (context == null || msg == null || msg.isEmpty()) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // On a thread without a looper, myLooper is null and never equals the main looper, so such
        // callers take the post branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
