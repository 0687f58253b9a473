/*
 * Outcome of IBleService.setMtu: the resulting MTU, or the failure.
 */
package com.galrenex.app.blesdk.bleservice;

public interface RequestMtuCallback {

    void onSuccess(int mtu);

    void onFailed(Throwable throwable);
}
