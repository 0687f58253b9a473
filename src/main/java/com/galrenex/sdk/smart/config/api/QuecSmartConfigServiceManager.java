/*
 * Lazily created singleton that forwards each smart configuration call to an implementation
 * fetched in init from ServiceManager under "quec_smart_config_service". init must run first:
 * until then service is null and each forwarding call throws NullPointerException. Calling init
 * again replaces the delegate.
 */
package com.galrenex.sdk.smart.config.api;

import android.content.Context;

import com.galrenex.basic.router.service.ServiceManager;
import com.galrenex.basic.router.service.iService.IService;
import com.galrenex.sdk.smart.config.api.api.IQuecSmartConfigService;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;
import com.galrenex.sdk.smart.config.api.callback.QuecSmartConfigListener;

import java.util.List;

public class QuecSmartConfigServiceManager implements IQuecSmartConfigService, IService {
    /**
     * volatile so that double-checked locking gives other threads a fully built instance.
     */
    private static volatile QuecSmartConfigServiceManager instance;
    private IQuecSmartConfigService service;

    private QuecSmartConfigServiceManager() {
    }

    public static QuecSmartConfigServiceManager getInstance() {
        if (instance == null) {
            synchronized (QuecSmartConfigServiceManager.class) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one instance.
                if (instance == null) {
                    instance = new QuecSmartConfigServiceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void addSmartConfigListener(QuecSmartConfigListener listener) {
        service.addSmartConfigListener(listener);
    }

    @Override
    public void cancelConfigDevices() {
        service.cancelConfigDevices();
    }

    @Override
    public void init(Context context) {
        // The cast throws ClassCastException if the registered object does not implement this
        // interface.
        service = (IQuecSmartConfigService) ServiceManager.getInstance().getService(context, "quec_smart_config_service");
    }

    @Override
    public void removeSmartConfigListener(QuecSmartConfigListener listener) {
        service.removeSmartConfigListener(listener);
    }

    @Override
    public void startConfigDevices(List<DeviceBean> deviceBeans, String ssid, String pws) {
        service.startConfigDevices(deviceBeans, ssid, pws);
    }
}
