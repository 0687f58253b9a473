package com.galrenex.sdk.iot.channel.kit.util;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.QuecIotChannelManager;

/**
 * Lifecycle observer that closes the Wi-Fi channel when the owner pauses and reconnects when it
 * resumes. The other callbacks only log.
 */
public class IotChannelBackgroudChangeObserver implements DefaultLifecycleObserver {

    /**
     * Log lines appear under "ApplicationObserver", not under this class name.
     */
    private static String TAG = "ApplicationObserver";

    /**
     * Notifies that {@code ON_CREATE} event occurred.
     * <p>
     * This method will be called after the {@link LifecycleOwner}'s {@code onCreate} method returns.
     *
     * @param owner the component, whose state was changed
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        QLog.d(TAG, "onCreate");
    }

    /**
     * Notifies that {@code ON_DESTROY} event occurred.
     * <p>
     * This method will be called before the {@link LifecycleOwner}'s {@code onDestroy} method is
     * called.
     *
     * @param owner the component, whose state was changed
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        QLog.d(TAG, "onDestroy");
    }

    /**
     * Notifies that {@code ON_PAUSE} event occurred.
     * <p>
     * This method will be called before the {@link LifecycleOwner}'s {@code onPause} method is
     * called.
     *
     * @param owner the component, whose state was changed
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        // This runs before the owner's own onPause, so the Wi-Fi channel is closed every time the
        // owner leaves the resumed state.
        QuecIotChannelManager.getInstance().closeWifiChannel();
        QLog.d(TAG, "onPause");
    }

    /**
     * Notifies that {@code ON_RESUME} event occurred.
     * <p>
     * This method will be called after the {@link LifecycleOwner}'s {@code onResume} method returns.
     *
     * @param owner the component, whose state was changed
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // This passes the application instance from QuecBaseApp, not the owner, so the reconnect
        // is tied to the application and not to this lifecycle owner.
        QuecIotChannelManager.getInstance().reConnect(QuecBaseApp.getInstance());
        QLog.d(TAG, "onResume");
    }

    /**
     * Notifies that {@code ON_START} event occurred.
     * <p>
     * This method will be called after the {@link LifecycleOwner}'s {@code onStart} method returns.
     *
     * @param owner the component, whose state was changed
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        QLog.d(TAG, "onStart");
    }

    /**
     * Notifies that {@code ON_STOP} event occurred.
     * <p>
     * This method will be called before the {@link LifecycleOwner}'s {@code onStop} method is
     * called.
     *
     * @param owner the component, whose state was changed
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        QLog.d(TAG, "onStop");
    }

}
