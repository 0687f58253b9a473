/*
 * Serves several LiveData sources with one observer class. The kind chosen at construction picks
 * which QuecBaseView.DefaultImpls handler gets each new value and what type the value is cast to,
 * so one instance per source and kind is needed.
 */
package com.galrenex.sdk.mvvm;

import androidx.lifecycle.Observer;

/**
 * View 的 liveData 观察者
 */
public final class QuecBaseViewObserver implements Observer {

    public final QuecBaseView view;
    /**
     * Selects the handler in onChanged: 0, 1 and any other value outside 2 and 3 take Booleans, 2
     * takes a String and 3 takes an Integer.
     */
    public final int kind;

    public QuecBaseViewObserver(QuecBaseView quecBaseView, int i) {
        this.kind = i;
        this.view = quecBaseView;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of the wrong type for the chosen kind throws ClassCastException, e.g. a String
        // posted to an observer of kind 0; kinds other than 0 to 3 all fall to onThirdFlagChanged.
        switch (this.kind) {
            case 0:
                QuecBaseView.DefaultImpls.onFirstFlagChanged(this.view, (Boolean) obj);
                return;
            case 1:
                QuecBaseView.DefaultImpls.onSecondFlagChanged(this.view, (Boolean) obj);
                return;
            case 2:
                QuecBaseView.DefaultImpls.onTextChanged(this.view, (String) obj);
                return;
            case 3:
                QuecBaseView.DefaultImpls.onNumberChanged(this.view, (Integer) obj);
                return;
            default:
                QuecBaseView.DefaultImpls.onThirdFlagChanged(this.view, (Boolean) obj);
                return;
        }
    }
}
