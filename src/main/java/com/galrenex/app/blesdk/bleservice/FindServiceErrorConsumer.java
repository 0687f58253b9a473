/*
 * Sends a service-discovery failure to an IFindServiceCallBack: selector 0 uses the
 * IBleServiceImpl handler, and every other selector uses the MultiConnectionBleServiceImpl one.
 */
package com.galrenex.app.blesdk.bleservice;

import io.reactivex.functions.Consumer;

public final class FindServiceErrorConsumer implements Consumer<Object> {
    public final int selector;
    public final IFindServiceCallBack callback;

    /**
     * The parameter order is callback then selector, the reverse of MtuRequestConsumer.
     */
    public FindServiceErrorConsumer(IFindServiceCallBack callback, int selector) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        switch (selector) {
            case 0:
                IBleServiceImpl.handleFindServiceError(callback, (Throwable) value);
                break;
            default:
                MultiConnectionBleServiceImpl.failFindService(callback, (Throwable) value);
                break;
        }
    }
}
