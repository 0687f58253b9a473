/*
 * Scan results of IBleService.scan: each found device, or the failure.
 */
package com.galrenex.app.blesdk.bleservice;

import com.galrenex.app.blesdk.ble.ScanDevice;

public interface IScanCallBack {

    void onScan(ScanDevice scanDevice);

    void onFail(Throwable throwable);
}
