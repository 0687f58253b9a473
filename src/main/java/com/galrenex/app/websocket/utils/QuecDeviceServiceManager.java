/*
 * A single process-wide instance keeps the Application. Its init registers a foreground listener
 * that asks WsManager to reconnect each time the app returns to the foreground, then initializes
 * DeviceModulePreferences.
 */
package com.galrenex.app.websocket.utils;

import android.app.Application;

import com.galrenex.app.websocket.websocket.WsManager;

public class QuecDeviceServiceManager {

    private static QuecDeviceServiceManager instance;

    private Application application;

    private QuecDeviceServiceManager() {
    }

    public static QuecDeviceServiceManager getInstance() {
        if (instance == null) {
            synchronized (QuecDeviceServiceManager.class) {
                if (instance == null) {
                    instance = new QuecDeviceServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init has been called.
     */
    public Application getApplication() {
        return application;
    }

    public void init(Application application) {
        this.application = application;

        ForegroundCallbacks.init(application).addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                // Only the return to the foreground triggers a reconnect; the background callback
                // below does nothing.
                WsManager.getInstance().reconnectBackToForeground();
            }

            @Override
            public void onBecameBackground() {

            }
        });

        DeviceModulePreferences.init(application);
    }
}
