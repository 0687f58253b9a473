/*
 * Process-wide singleton that stores the Application and, on init, ties app lifecycle to the
 * connection layers: each return to the foreground reconnects the WsManager connection and the
 * MQTT channel service. getApplication returns null until init has run.
 */
package com.galrenex.app.device.utils;

import android.app.Application;

import com.galrenex.app.websocket.utils.DeviceModulePreferences;
import com.galrenex.app.websocket.websocket.WsManager;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttChannelManagerService;

public class QuecDeviceServiceManager {

    private Application application;


    private static QuecDeviceServiceManager instance;

    private QuecDeviceServiceManager() {
    }

    public static QuecDeviceServiceManager getInstance(){
        if (instance == null){
            synchronized (QuecDeviceServiceManager.class){
                if (instance == null){
                    instance = new QuecDeviceServiceManager();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void init(Application application){
        // Each call to init replaces the stored Application.
        this.application = application;
        ForegroundCallbacks.init(application)
                .addListener(new ForegroundCallbacks.Listener() {
                    @Override
                    public void onBecameForeground() {
                        // Both reconnects run on every background-to-foreground transition, while
                        // going to the background triggers nothing.
                        WsManager.getInstance().reconnectBackToForeground();
                        QuecMqttChannelManagerService.getInstance().reconnect();
                    }

                    @Override
                    public void onBecameBackground() {
                    }
                });
        DeviceModulePreferences.init(application);
    }
}
