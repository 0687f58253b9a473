/*
 * Multiplexes six unrelated stream handlers through one Consumer, where the selector decides how
 * target, argument and the emitted value are cast. Selectors 0 and 1 call an IBleServiceImpl
 * instance, covering connect errors and characteristic collection. Selectors 2 to 4 and the
 * default call static MultiConnectionBleServiceImpl methods. Case 2 is the odd one: its target is
 * an IFeedbackMultiCallBack rather than a service object.
 */
package com.galrenex.app.blesdk.bleservice;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDeviceServices;

import io.reactivex.functions.Consumer;

public final class ServicesCallbackConsumer implements Consumer<Object> {
    public final int selector;
    public final Object target;
    public final Object argument;

    public ServicesCallbackConsumer(int selector, Object target, Object argument) {
        this.selector = selector;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void accept(Object value) {
        switch (selector) {
            case 0:
                ((IBleServiceImpl) target).handleConnectError((IBleCallBack) argument,
                        (Throwable) value);
                break;
            case 1:
                ((IBleServiceImpl) target).collectCharacteristics(
                        (IFindServiceCallBack) argument, (RxBleDeviceServices) value);
                break;
            case 2:
                // Case 2 uses argument as a String key, probably an address, alongside the
                // notified bytes, and target is the callback rather than a service.
                MultiConnectionBleServiceImpl.deliverNotifyData((IFeedbackMultiCallBack) target,
                        (String) argument, (byte[]) value);
                break;
            case 3:
                MultiConnectionBleServiceImpl.handleScanFailure((MultiConnectionBleServiceImpl) target,
                        (IScanCallBack) argument, (Throwable) value);
                break;
            case 4:
                MultiConnectionBleServiceImpl.scanServiceCharacters((MultiConnectionBleServiceImpl) target,
                        (IFindServiceCallBack) argument, (RxBleDeviceServices) value);
                break;
            // The default branch expects argument to be a String and value a connection state, so
            // it must be subscribed to a state stream.
            default:
                MultiConnectionBleServiceImpl.handleConnectionState((MultiConnectionBleServiceImpl) target,
                        (String) argument, (RxBleConnection.RxBleConnectionState) value);
                break;
        }
    }
}
