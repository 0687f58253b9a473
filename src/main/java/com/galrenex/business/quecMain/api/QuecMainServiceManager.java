/*
 * Finds the launcher activity class of the running app from its own launch intent; one eager
 * singleton serves every caller.
 */
package com.galrenex.business.quecMain.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class QuecMainServiceManager {
    private static final QuecMainServiceManager INSTANCE = new QuecMainServiceManager();

    public static QuecMainServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * The welcome screen is the app's launcher activity.
     */
    public Class<? extends Activity> findWelcomeActivityClass(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            // Loads the intent's target class by name; a class that is not an Activity makes
            // asSubclass throw ClassCastException, and a missing one becomes
            // IllegalStateException.
            return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
