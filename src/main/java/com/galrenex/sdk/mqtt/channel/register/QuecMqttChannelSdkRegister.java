/*
 * Registers the MQTT channel service class under Constants.QUEC_MQTT_CHANNEL_SERVICE with
 * ServiceManager during app initialization. The memory and terminate callbacks do nothing.
 */
package com.galrenex.sdk.mqtt.channel.register;

import android.content.Context;

import com.galrenex.basic.router.service.ServiceManager;
import com.galrenex.sdk.mqtt.channel.api.constants.Constants;
import com.galrenex.sdk.mqtt.channel.service.QuecMqttChannelServiceImp;

import appinit.AppInitializer;

public class QuecMqttChannelSdkRegister implements AppInitializer {
    @Override
    public void onCreate(Context context) {
        // Registers the class rather than an instance, so ServiceManager decides when the
        // implementation is created.
        ServiceManager.getInstance().register(Constants.QUEC_MQTT_CHANNEL_SERVICE, QuecMqttChannelServiceImp.class);
    }

    @Override
    public int getPriority() {
        // Returns 0 as this initializer's priority.
        return 0;
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onTerminate() {

    }
}
