/*
 * Sends scan events to an IScanCallBack: selector 0 delivers a ScanResult and 1 delivers an error
 * through IBleServiceImpl, and any other selector delivers a ScanResult through
 * MultiConnectionBleServiceImpl.
 */
package com.galrenex.app.blesdk.bleservice;

import com.polidea.rxandroidble2.scan.ScanResult;

import io.reactivex.functions.Consumer;

public final class ScanCallbackConsumer implements Consumer<Object> {
    public final int selector;
    public final IScanCallBack callback;

    public ScanCallbackConsumer(IScanCallBack callback, int selector) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        switch (selector) {
            case 0:
                IBleServiceImpl.onScanResult(callback, (ScanResult) value);
                break;
            case 1:
                IBleServiceImpl.onScanError(callback, (Throwable) value);
                break;
            // This multi-connection path has no error case of its own, so scan errors for it must
            // be handled elsewhere.
            default:
                MultiConnectionBleServiceImpl.deliverScanResult(callback, (ScanResult) value);
                break;
        }
    }
}
