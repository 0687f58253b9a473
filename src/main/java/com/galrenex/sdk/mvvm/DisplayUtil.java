/*
 * Applies a font scale to Android text rendering by setting Configuration.fontScale and creating a
 * configuration context from it. attachBaseContext returns the new context, and getResources
 * returns resources for the scale. recreate restarts an activity so the new scale takes effect.
 */
package com.galrenex.sdk.mvvm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class DisplayUtil {
    private static final String TAG = "DisplayUtil";

    public static Context attachBaseContext(Context context, float fontScale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = fontScale;

        return context.createConfigurationContext(configuration);
    }

    public static Resources getResources(Context context, Resources resources, float fontScale) {
        Configuration configuration = resources.getConfiguration();
        // Builds a new context only when the scale differs, e.g. current 1.0 and requested 1.2;
        // otherwise the given resources come back unchanged.
        if (configuration.fontScale != fontScale) {
            configuration.fontScale = fontScale;
            return context.createConfigurationContext(configuration).getResources();
        }
        return resources;
    }

    public static void recreate(Activity activity) {
        // Rebuilding the activity runs attachBaseContext again, which is how a changed scale
        // reaches views already on screen.
        activity.recreate();
    }
}
