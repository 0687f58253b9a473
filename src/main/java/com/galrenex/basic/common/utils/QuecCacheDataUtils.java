/*
 * Reads and writes JSON strings in one private SharedPreferences file. Each product gets a tsl_
 * key, and each combination of user, device and gateway keys gets an attr_ key. Readers always
 * open the file through QuecBaseApp's instance, while writers take a Context; both use the same
 * file name.
 */
package com.galrenex.basic.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrenex.basic.common.base.QuecBaseApp;

/**
 * Offline cache of raw JSON replies: the thing model (TSL) per product key, and business
 * attributes per uid, pk, dk, gateway pk and gateway dk. A missing entry reads as "".
 */
public class QuecCacheDataUtils {
    private static final String SP_NAME = "quec_cache_data";

    public static String getDeviceTSLCacheData(String pk) {
        return sp(QuecBaseApp.getInstance()).getString("tsl_" + pk, "");
    }

    public static void saveDeviceTSLData(Context context, String pk, String json) {
        // apply updates the in-memory map at once and persists in the background, so an immediate
        // read returns the new JSON.
        sp(context).edit().putString("tsl_" + pk, json).apply();
    }

    public static String getDeviceBusinessAttributes(String uid, String pk, String dk, String gwPk, String gwDk) {
        return sp(QuecBaseApp.getInstance()).getString(businessKey(uid, pk, dk, gwPk, gwDk), "");
    }

    public static void saveDeviceBusinessAttributes(Context context, String uid, String pk, String dk,
                                                    String gwPk, String gwDk, String json) {
        sp(context).edit().putString(businessKey(uid, pk, dk, gwPk, gwDk), json).apply();
    }

    private static String businessKey(String uid, String pk, String dk, String gwPk, String gwDk) {
        // Parts are joined with underscores and a null part becomes the text null. For example,
        // uid 7, pk A and dk B with no gateway give attr_7_A_B_null_null, while an empty gateway
        // gives attr_7_A_B__.
        return "attr_" + uid + "_" + pk + "_" + dk + "_" + gwPk + "_" + gwDk;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
