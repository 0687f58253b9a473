/*
 * Turns a disposal into an RxJava Action: selector 0 disposes an IBleServiceImpl target, and any
 * other selector hands the target to the static MultiConnectionBleServiceImpl.dispose.
 */
package com.galrenex.app.blesdk.bleservice;

import io.reactivex.functions.Action;

public final class CompletionAction implements Action {
    public final int selector;
    public final Object target;

    public CompletionAction(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public void run() {
        switch (selector) {
            case 0:
                ((IBleServiceImpl) target).dispose();
                break;
            default:
                // The cast means a nonzero selector must be paired with a
                // MultiConnectionBleServiceImpl target, or run throws ClassCastException.
                MultiConnectionBleServiceImpl.dispose((MultiConnectionBleServiceImpl) target);
                break;
        }
    }
}
