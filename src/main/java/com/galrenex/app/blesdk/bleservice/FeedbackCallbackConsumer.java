/*
 * Adapts one IFeedbackCallBack to RxJava by choosing a static handler from a selector fixed at
 * construction. Selectors 0 to 7 go to IBleServiceImpl and selectors from 8 upward go to
 * MultiConnectionBleServiceImpl, each covering notify, indicate, read or write. Each selector
 * expects one value type, so a data consumer must be subscribed as onNext and an error consumer as
 * onError.
 */
package com.galrenex.app.blesdk.bleservice;

import io.reactivex.functions.Consumer;

public final class FeedbackCallbackConsumer implements Consumer<Object> {
    public final int selector;
    public final IFeedbackCallBack callback;

    public FeedbackCallbackConsumer(IFeedbackCallBack callback, int selector) {
        this.selector = selector;
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        // Selectors 0, 2, 3, 6, 8, 10 and 11 cast the value to byte[]; the rest cast it to
        // Throwable, so a mismatched pairing throws ClassCastException.
        switch (selector) {
            case 0:
                IBleServiceImpl.onNotifyData(callback, (byte[]) value);
                break;
            case 1:
                IBleServiceImpl.onNotifyError(callback, (Throwable) value);
                break;
            case 2:
                IBleServiceImpl.onIndicateData(callback, (byte[]) value);
                break;
            case 3:
                IBleServiceImpl.onReadData(callback, (byte[]) value);
                break;
            case 4:
                IBleServiceImpl.onIndicateError(callback, (Throwable) value);
                break;
            case 5:
                IBleServiceImpl.onReadError(callback, (Throwable) value);
                break;
            case 6:
                IBleServiceImpl.onWriteData(callback, (byte[]) value);
                break;
            case 7:
                IBleServiceImpl.onWriteError(callback, (Throwable) value);
                break;
            // From here on the handlers are the multi-connection ones, yet they take the same
            // IFeedbackCallBack.
            case 8:
                MultiConnectionBleServiceImpl.deliverReadData(callback, (byte[]) value);
                break;
            case 9:
                MultiConnectionBleServiceImpl.failRead(callback, (Throwable) value);
                break;
            case 10:
                MultiConnectionBleServiceImpl.deliverIndicateData(callback, (byte[]) value);
                break;
            case 11:
                MultiConnectionBleServiceImpl.deliverWriteData(callback, (byte[]) value);
                break;
            case 12:
                MultiConnectionBleServiceImpl.failIndicate(callback, (Throwable) value);
                break;
            // Catches selector 13 and any value not listed above, always treating the value as a
            // write error.
            default:
                MultiConnectionBleServiceImpl.failWrite(callback, (Throwable) value);
                break;
        }
    }
}
