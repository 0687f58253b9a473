/*
 * Reports the result of one multi-connection attempt to an IBleMultiCallBack, carrying the address
 * and token captured at construction so that each result can be matched to the device it came
 * from. Selector 0 handles the established connection and any other selector handles the failure.
 */
package com.galrenex.app.blesdk.bleservice;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Consumer;

public final class MultiConnectionCallbackConsumer implements Consumer<Object> {
    public final int selector;
    public final IBleMultiCallBack callback;
    public final String address;
    public final String token;

    public MultiConnectionCallbackConsumer(IBleMultiCallBack callback, String address, String token, int selector) {
        this.selector = selector;
        this.callback = callback;
        this.address = address;
        this.token = token;
    }

    @Override
    public void accept(Object value) {
        switch (selector) {
            case 0:
                // All three captured fields pass through unchanged, so the consumer built for one
                // address must not be reused for another.
                MultiConnectionBleServiceImpl.connectSuccess(callback, address, token,
                        (RxBleConnection) value);
                break;
            default:
                MultiConnectionBleServiceImpl.connectFailure(callback, address, token, (Throwable) value);
                break;
        }
    }
}
