package com.galrenex.app.blesdk.bleservice;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Selector 0 maps a connection to its service discovery. Any other selector expects an Observable
 * and passes it on (flattenIndication).
 */
public final class DiscoverServicesFunction implements Function {
    public final int selector;

    public DiscoverServicesFunction(int selector) {
        this.selector = selector;
    }

    @Override
    public Object apply(Object value) {
        switch (selector) {
            case 0:
                return ((RxBleConnection) value).discoverServices();
            default:
                return MultiConnectionBleServiceImpl.flattenIndication((Observable) value);
        }
    }
}
