/*
 * Outcome of a single-device BLE step: success, or failure with its Throwable.
 */
package com.galrenex.app.blesdk.bleservice;

public interface IBleCallBack {

    void onSuccess();

    void onFail(Throwable throwable);
}
