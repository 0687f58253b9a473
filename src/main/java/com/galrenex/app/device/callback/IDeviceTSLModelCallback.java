/*
 * Callback that delivers the merged property list through onResultCallback, or the Throwable
 * through onFail when it cannot be built.
 */
package com.galrenex.app.device.callback;

import com.galrenex.app.device.bean.QuecProductTSLPropertyModel;

import java.util.List;

/**
 * The product's properties merged with the device's current values.
 */
public interface IDeviceTSLModelCallback {
    void onResultCallback(List<QuecProductTSLPropertyModel> list);

    void onFail(Throwable throwable);
}
