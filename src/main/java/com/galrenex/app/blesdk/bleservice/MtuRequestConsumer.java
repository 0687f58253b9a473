/*
 * Bridges an MTU request to a RequestMtuCallback, with selector 0 reporting the negotiated size
 * and any other selector reporting the failure.
 */
package com.galrenex.app.blesdk.bleservice;

import io.reactivex.functions.Consumer;

public final class MtuRequestConsumer implements Consumer<Object> {
    public final int selector;
    public final RequestMtuCallback callback;

    public MtuRequestConsumer(int selector, RequestMtuCallback callback) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        switch (selector) {
            case 0:
                // The value must be a non-null Integer, because unboxing a null throws
                // NullPointerException before onSuccess runs.
                callback.onSuccess(((Integer) value).intValue());
                break;
            default:
                callback.onFailed((Throwable) value);
                break;
        }
    }
}
