/*
 * Once services are discovered, checks whether the characteristic named by uuid supports notify or
 * indicate and reports through the stored callback. Selectors 0 and 1 call instance methods on an
 * IBleServiceImpl target, while 2 and the default call static MultiConnectionBleServiceImpl
 * methods with the target passed explicitly. The notify/indicate order flips between the two
 * pairs: 0 is notify and 1 indicate, but 2 is indicate and the default is notify.
 */
package com.galrenex.app.blesdk.bleservice;

import com.polidea.rxandroidble2.RxBleDeviceServices;

import io.reactivex.functions.Consumer;

public final class NotifyIndicateServicesConsumer implements Consumer<Object> {
    public final int selector;
    public final Object target;
    public final String uuid;
    public final Object callback;

    /**
     * The constructor takes callback before uuid, so callers must keep that order even though the
     * fields are declared the other way round.
     */
    public NotifyIndicateServicesConsumer(int selector, Object target, Object callback, String uuid) {
        this.selector = selector;
        this.target = target;
        this.uuid = uuid;
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        switch (selector) {
            case 0:
                ((IBleServiceImpl) target).checkNotifiable(uuid,
                        (INotifyCallBack) callback, (RxBleDeviceServices) value);
                break;
            case 1:
                ((IBleServiceImpl) target).checkIndicatable(uuid,
                        (IndicateCallBack) callback, (RxBleDeviceServices) value);
                break;
            // The callback must be an IndicateCallBack here, and an INotifyCallBack in the default
            // branch, or the cast fails.
            case 2:
                MultiConnectionBleServiceImpl.checkIndicatable((MultiConnectionBleServiceImpl) target, uuid,
                        (IndicateCallBack) callback, (RxBleDeviceServices) value);
                break;
            default:
                MultiConnectionBleServiceImpl.checkNotifiable((MultiConnectionBleServiceImpl) target, uuid,
                        (INotifyCallBack) callback, (RxBleDeviceServices) value);
                break;
        }
    }
}
