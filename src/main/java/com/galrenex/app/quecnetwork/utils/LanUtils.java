/*
 * Language comes through QuecOemUtil; the country comes straight from the resource configuration's
 * locale, and Locale.getCountry gives an empty string when none is set.
 */
package com.galrenex.app.quecnetwork.utils;

import android.content.Context;

import com.galrenex.basic.foundation.utils.QuecOemUtil;

/**
 * The app's language and country, from the context's configuration.
 */
public class LanUtils {
    public static String getLanguage(Context context) {
        return QuecOemUtil.INSTANCE.getLanguage(context);
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
