/*
 * Stores user module settings in one private SharedPreferences file. init must run with the
 * Application before getInstance, which otherwise returns null. update writes through apply, and
 * get reads back according to the default's type.
 */
package com.galrenex.basic.foundation.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user module's SharedPreferences; the value's type picks the typed put and get.
 */
public class UserModulePreferences {
    private static final String SP_NAME = "quec_user_module_sp";
    private static UserModulePreferences instance;
    private final SharedPreferences sp;

    private UserModulePreferences(Application application) {
        sp = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Application application) {
        instance = new UserModulePreferences(application);
    }

    public static UserModulePreferences getInstance() {
        return instance;
    }

    public void update(String key, Object value) {
        // Only Integer gets a typed put. Every other value, e.g. Long 5 or true, is stored as its
        // text "5" or "true".
        if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else {
            // A null value is passed as a null string, which SharedPreferences treats as removing
            // the key.
            sp.edit().putString(key, value == null ? null : value.toString()).apply();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        // A key written as text must not be read with an Integer default, since getInt then throws
        // ClassCastException.
        if (defValue instanceof Integer) {
            return (T) (Integer) sp.getInt(key, (Integer) defValue);
        }
        // Any default that is not an Integer must be a String or null, or this cast throws.
        return (T) sp.getString(key, (String) defValue);
    }
}
