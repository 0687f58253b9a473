/*
 * Byte results of IBleService read, write, setNotify and setIndicate, or their failure.
 */
package com.galrenex.app.blesdk.bleservice;

public interface IFeedbackCallBack {

    void receiveData(byte[] data);

    void onFail(Throwable throwable);
}
