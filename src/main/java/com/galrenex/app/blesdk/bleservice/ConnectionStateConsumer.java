/*
 * Acts as one RxJava Consumer whose constructor-chosen selector decides how an emitted value is
 * read. Selector 0 forwards a connection state to an IBleServiceImpl instance, and selector 1
 * reports a successful connection to an IBleCallBack. Any other selector reports a Throwable to an
 * IFeedbackMultiCallBack.
 */
package com.galrenex.app.blesdk.bleservice;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Consumer;

public final class ConnectionStateConsumer implements Consumer<Object> {
    public final int selector;
    public final Object target;

    public ConnectionStateConsumer(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (selector) {
            case 0:
                ((IBleServiceImpl) target).onConnectionStateChange(
                        (RxBleConnection.RxBleConnectionState) value);
                break;
            case 1:
                // Here target must be the callback and value the established RxBleConnection.
                IBleServiceImpl.notifyConnectSuccess((IBleCallBack) target, (RxBleConnection) value);
                break;
            // Reached by selector 2 or any other value, so the subscriber must emit Throwables
            // here.
            default:
                MultiConnectionBleServiceImpl.failNotify((IFeedbackMultiCallBack) target, (Throwable) value);
                break;
        }
    }
}
