/*
 * Success or failure with no token, so the caller must track which device it asked about.
 */
package com.galrenex.app.blesdk.bleservice;

/**
 * Notify set-up result in the multi-connection service.
 */
public interface IMultiBleCallBack {

    void onSuccess();

    void onFail(Throwable throwable);
}
