/*
 * Compares the activity's primary locale with the application context's; when they differ it calls
 * DisplayUtil.recreate and returns true. Configuration.locales needs API 24.
 */
package com.galrenex.sdk.mvvm

import android.app.Activity

object LanguageUtil {
    /**
     * True when the app's language is no longer the one the activity was laid out in; the
     * activity is then recreated in the new language.
     */
    fun isLanguageChanged(activity: Activity): Boolean {
        val shown = activity.resources.configuration.locales[0]
        if (shown == activity.applicationContext.resources.configuration.locales[0]) {
            return false
        }
        DisplayUtil.recreate(activity)
        return true
    }
}
