/*
 * Receives the outcome of IBleService.findServiceCharacter: the discovered characteristics, or the
 * failure.
 */
package com.galrenex.app.blesdk.bleservice;

import com.galrenex.app.blesdk.ble.FindCharacter;

public interface IFindServiceCallBack {

    /**
     * Once per characteristic, with the UUID of its service.
     */
    void onScan(String serviceUuid, FindCharacter findCharacter);

    void onFail(Throwable throwable);
}
