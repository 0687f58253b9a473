/*
 * Eager singleton that builds one device-service implementation by reflection when the class loads
 * and hands it out by interface name. getService casts the stored object to the requested type,
 * and an unregistered interface gives null.
 */
package com.galrenex.app.device.utils;

import com.galrenex.app.device.constant.DeviceConstant;
import com.galrenex.app.device.deviceservice.IDevService;

import java.util.HashMap;
import java.util.Map;

/**
 * The device services keyed by interface name; IDevService is the class DeviceConstant names.
 */
public class DeviceServiceFactory {
    private static final DeviceServiceFactory instance = new DeviceServiceFactory();
    private final Map<String, Object> services = new HashMap<>();

    private DeviceServiceFactory() {
        try {
            // The named class needs an accessible no-arg constructor; any reflective failure
            // becomes a RuntimeException, which makes the class's static initialization fail.
            services.put(IDevService.class.getName(), Class.forName(DeviceConstant.Device_SERVICE_IMPL).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static DeviceServiceFactory getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        return (T) services.get(serviceClass.getName());
    }
}
