/*
 * Process-wide holder for one private SharedPreferences file of boolean flags. init must run
 * before getInstance, which returns null until then. Calling init again replaces the holder but
 * opens the same file.
 */
package com.galrenex.app.websocket.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device module's SharedPreferences (the websocket login flag).
 */
public class DeviceModulePreferences {
    private static final String SP_NAME = "quec_device_module_sp";
    private static DeviceModulePreferences instance;
    private final SharedPreferences sp;

    private DeviceModulePreferences(Application application) {
        sp = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Application application) {
        instance = new DeviceModulePreferences(application);
    }

    public static DeviceModulePreferences getInstance() {
        return instance;
    }

    public void update(String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so an
        // immediate get already sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
