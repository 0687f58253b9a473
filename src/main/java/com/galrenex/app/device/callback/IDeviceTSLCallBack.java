/*
 * Callback that receives a product's thing model as three separate lists in one onSuccess call, or
 * a Throwable in onFail.
 */
package com.galrenex.app.device.callback;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.TSLEvent;
import com.galrenex.app.device.bean.TSLService;

import java.util.List;

/**
 * The parsed thing model of a product: its properties, events and services.
 */
public interface IDeviceTSLCallBack {
    void onSuccess(List<ModelBasic> properties, List<TSLEvent> events, List<TSLService> services);

    void onFail(Throwable throwable);
}
