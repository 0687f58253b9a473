/*
 * Registers QuecSmartConfigServiceImpl with the router ServiceManager under the key
 * "quec_smart_config_service" when the app initializer's onCreate runs, so other modules can look
 * the service up by that key; the memory and terminate hooks do nothing.
 */
package com.galrenex.sdk.smart.config.service;

import android.content.Context;

import com.galrenex.basic.router.service.ServiceManager;

import appinit.AppInitializer;

public class QuecSmartConfigRegister implements AppInitializer {


    public QuecSmartConfigRegister() {
    }

    @Override
    public void onCreate(Context application) {
        ServiceManager.getInstance().register("quec_smart_config_service", QuecSmartConfigServiceImpl.class);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public void onTrimMemory(int level) {


    }

    public void onTerminate() {

    }

    public void onLowMemory() {

    }
}
