/*
 * Contract for smart network configuration: add and remove listeners, start configuring a list of
 * devices with one network name and password, and cancel that run.
 */
package com.galrenex.sdk.smart.config.api.api;

import com.galrenex.sdk.smart.config.api.bean.DeviceBean;
import com.galrenex.sdk.smart.config.api.callback.QuecSmartConfigListener;

import java.util.List;

public interface IQuecSmartConfigService {

    void addSmartConfigListener(QuecSmartConfigListener listener);
    void cancelConfigDevices();

    void removeSmartConfigListener(QuecSmartConfigListener listener);
    void startConfigDevices(List<DeviceBean> deviceBeans, String ssid, String pws);
}
