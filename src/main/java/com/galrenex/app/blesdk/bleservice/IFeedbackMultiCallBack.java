/*
 * Multi-connection twin of IFeedbackCallBack; the token tells which device's channel the bytes
 * came from, but onFail carries no token.
 */
package com.galrenex.app.blesdk.bleservice;

/**
 * Notified data of one device, with the token (channel id) its notify was set up under.
 */
public interface IFeedbackMultiCallBack {

    void receiveData(String token, byte[] data);

    void onFail(Throwable throwable);
}
