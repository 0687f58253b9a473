package com.galrenex.oem.config.utils;

import android.content.Context;

import com.galrenex.basic.common.utils.QuecNetUtils;

/**
 * Tells the callback whether the phone has a network with internet capability.
 */
public class NetworkUtil {

    public interface OnNetWorkCallback {
        void onResult(boolean available);
    }

    public static void getCurrentNetworkStatus(OnNetWorkCallback callback, Context context) {
        callback.onResult(QuecNetUtils.isNetworkConnected(context));
    }
}
