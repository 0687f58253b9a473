/*
 * Counts started activities to tell when the whole app enters or leaves the foreground. init
 * registers a new instance with the Application. Listeners may be added at any time: the
 * copy-on-write list lets an add during a callback leave the running loop undisturbed.
 */
package com.galrenex.app.device.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galrenex.basic.queclog.QLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (the first activity started while
 * none was) and goes to the background (the last started activity stopped). A listener that
 * throws is logged and the others still hear of it.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of activities started and not yet stopped; 0 means the app is in the background.
     */
    private int started;

    /**
     * Each call makes and registers a new instance with its own count and listener list, so one
     * Application should call it once.
     */
    public static ForegroundCallbacks init(Application application) {
        ForegroundCallbacks callbacks = new ForegroundCallbacks();
        application.registerActivityLifecycleCallbacks(callbacks);
        return callbacks;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means only the step from 0 to 1 fires onBecameForeground; for example, a
        // second activity starting (1 to 2) fires nothing.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                try {
                    listener.onBecameForeground();
                } catch (Exception e) {
                    QLog.e("ForegroundCallbacks", e);
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The started > 0 guard keeps the count from going negative when a stop arrives without a
        // matching start. Only the step from 1 to 0 fires onBecameBackground, e.g. stopping one of
        // two started activities fires nothing.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                try {
                    listener.onBecameBackground();
                } catch (Exception e) {
                    QLog.e("ForegroundCallbacks", e);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
