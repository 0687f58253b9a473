/*
 * Holds the process-wide RxBleClient and installs the global RxJava error handler. init must run
 * before getRxBleClient, which returns null until then. The handler that init installs is an
 * ErrorHandlerConsumer with selector 5, which calls reportError and from there logError.
 */
package com.galrenex.app.blesdk.utils;

import android.content.Context;

import com.polidea.rxandroidble2.LogOptions;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.exceptions.BleException;
import com.galrenex.app.blesdk.bleservice.ErrorHandlerConsumer;
import com.galrenex.basic.queclog.QLog;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

public class QuecBleServiceManager {
    private static QuecBleServiceManager instance;
    private RxBleClient rxBleClient;

    private QuecBleServiceManager() {}

    //==========================错误处理========================

    /**
     * Global RxJava error handler entry point.
     */
    public static void reportError(Throwable throwable) {
        logError(throwable);
    }


    /**
     * Double-checked locking creates the single instance lazily, the first time it is requested.
     */
    public static QuecBleServiceManager getInstance() {
        if (instance == null) {
            synchronized (QuecBleServiceManager.class) {
                if (instance == null) {
                    instance = new QuecBleServiceManager();
                }
            }
        }
        return instance;
    }

    private static void logError(Throwable throwable) {
        // Logs every error except an UndeliverableException wrapping a BleException, so BLE
        // failures that arrive after their stream ends pass silently.
        if ((!(throwable instanceof UndeliverableException) || !(throwable.getCause() instanceof BleException))) {
            // A null throwable fails both instanceof tests and gets into the outer block, so this
            // check keeps toString from being called on null.
            if (throwable != null) {
                QLog.e("QuecBleServiceManager", throwable.toString());
            }
        }
    }

    public RxBleClient getRxBleClient() {
        return rxBleClient;
    }

    /**
     * Each call replaces the client, and the global handler is set again as well.
     */
    public void init(Context context) {
        rxBleClient = RxBleClient.create(context);
        RxBleClient.updateLogOptions(new LogOptions.Builder()
                .setLogLevel(4)
                .setMacAddressLogSetting(2)
                .setUuidsLogSetting(2)
                .setShouldLogAttributeValues(true)
                .build()
        );
        // This replaces any RxJava error handler set earlier, which keeps undeliverable errors
        // from reaching RxJava's default handling.
        RxJavaPlugins.setErrorHandler(new ErrorHandlerConsumer(5));
    }
}
