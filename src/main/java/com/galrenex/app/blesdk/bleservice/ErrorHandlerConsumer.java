/*
 * Routes RxJava errors by a selector fixed at construction: some selectors go to
 * MultiConnectionBleServiceImpl loggers and the default goes to QuecBleServiceManager.reportError.
 * No state is kept beyond the selector, so one instance can serve any number of streams.
 */
package com.galrenex.app.blesdk.bleservice;

import com.galrenex.app.blesdk.utils.QuecBleServiceManager;

import io.reactivex.functions.Consumer;

public final class ErrorHandlerConsumer implements Consumer<Throwable> {
    public final int selector;

    public ErrorHandlerConsumer(int selector) {
        this.selector = selector;
    }

    @Override
    public void accept(Throwable throwable) {
        switch (selector) {
            case 0:
                MultiConnectionBleServiceImpl.logNotifiableError(throwable);
                break;
            case 1:
                MultiConnectionBleServiceImpl.logIndicatableError(throwable);
                break;
            case 2:
                MultiConnectionBleServiceImpl.handleRxError(throwable);
                break;
            // Selectors 3 and 4 reach the same loggers as 0 and 1, so either number of each pair
            // gives the same result.
            case 3:
                MultiConnectionBleServiceImpl.logNotifiableError(throwable);
                break;
            case 4:
                MultiConnectionBleServiceImpl.logIndicatableError(throwable);
                break;
            // QuecBleServiceManager.init installs this class with selector 5 as the global RxJava
            // error handler, so that handler lands here.
            default:
                QuecBleServiceManager.reportError(throwable);
                break;
        }
    }
}
