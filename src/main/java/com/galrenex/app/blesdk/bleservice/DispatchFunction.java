/*
 * Adapts one RxJava Function to several BLE steps, chosen by the integer code given at
 * construction. Codes 0 to 5 treat obj as a characteristic UUID string and the input as an
 * RxBleConnection, and start a notification, indication or read. Any other code treats obj as an
 * IMultiBleCallBack and the input as a notification data Observable.
 */
package com.galrenex.app.blesdk.bleservice;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class DispatchFunction implements Function {
    /**
     * Selects the branch in apply; it is fixed for the object's life.
     */
    public final int what;

    /**
     * Cast per branch: a UUID string for codes 0 to 5, otherwise the callback that setNotify
     * passes with code 6.
     */
    public final Object obj;

    public DispatchFunction(Object obj, int i) {
        this.what = i;
        this.obj = obj;
    }


    @Override
    public final Object apply(Object p1) {
        switch (this.what) {
            case 0: {
                // Codes 0 to 2 (single connection) and 3 to 5 (multi connection) share the
                // multi-connection service's helpers, which do the same work.
                return MultiConnectionBleServiceImpl.setupIndication((String) obj, (RxBleConnection) p1);
            }
            case 1: {
                return MultiConnectionBleServiceImpl.readCharacteristicSingle((String) obj, (RxBleConnection) p1);
            }
            case 2: {
                return MultiConnectionBleServiceImpl.setupNotification((String) obj, (RxBleConnection) p1);
            }
            case 3: {
                return MultiConnectionBleServiceImpl.setupNotification((String) obj, (RxBleConnection) p1);
            }
            case 4: {
                return MultiConnectionBleServiceImpl.readCharacteristicSingle((String) obj, (RxBleConnection) p1);
            }
            case 5: {
                return MultiConnectionBleServiceImpl.setupIndication((String) obj, (RxBleConnection) p1);
            }
            // Code 6 and any code outside 0 to 5 end here, so a wrong obj type surfaces as a
            // ClassCastException.
            default: {
                return MultiConnectionBleServiceImpl.passNotifySuccess((IMultiBleCallBack) obj, (Observable) p1);
            }
        }
    }
}
