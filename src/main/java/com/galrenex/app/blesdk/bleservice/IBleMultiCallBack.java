/*
 * Per-device connect outcome for the multi-connection service; token and mac let one callback
 * serve many devices at once.
 */
package com.galrenex.app.blesdk.bleservice;

/**
 * Connect result of one device in the multi-connection service, with the token (channel id) given
 * to connectDevice.
 */
public interface IBleMultiCallBack {

    void onConnect(String token, String mac);

    void onFail(String token, String mac, Throwable throwable);
}
