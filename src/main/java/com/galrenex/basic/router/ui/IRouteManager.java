/*
 * Defines a router keyed by strings: Activity and Fragment classes are registered under keys, and
 * a key is later resolved to an Activity class, a fresh Fragment carrying a Bundle, or a started
 * Activity, optionally for a result.
 */
package com.galrenex.basic.router.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IRouteManager {
    void register(String key, Class<? extends Activity> clazz);
    void registerFragment(String key, Class<? extends Fragment> clazz);
    Class<? extends Activity> findActivityClass(String key);
    Fragment findFragment(Context context, String key, Bundle extras);
    void navigate(Context context, String key, Bundle extras);
    void navigate(Context context, String key, Intent intent);
    void navigateForResult(Context context, String key, Bundle extras, int requestCode);
}
