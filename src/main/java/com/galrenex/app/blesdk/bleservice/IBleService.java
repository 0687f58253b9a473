/*
 * Single-device BLE facade: scan finds devices, connectDevice links one by mac, and
 * findServiceCharacter reports the characteristic UUIDs that read, write, setNotify, setIndicate,
 * isNotifiable and isIndicatable then take. isScanned and isConnected answer at once, while every
 * other call reports later through its callback.
 */
package com.galrenex.app.blesdk.bleservice;

import com.galrenex.app.blesdk.listener.IConnectChange;

/**
 * One BLE device at a time: the single-device twin of IBleMultiConnectionService. Results come
 * back through the callbacks.
 */
public interface IBleService {

    void scan(String name, String mac, IScanCallBack callBack);

    void stopScan();

    boolean isScanned();

    void connectDevice(String mac, IBleCallBack callBack);

    void disConnect();

    boolean isConnected(String mac);

    void findServiceCharacter(IFindServiceCallBack callBack);

    void isNotifiable(String characteristicUuid, INotifyCallBack callBack);

    void isIndicatable(String characteristicUuid, IndicateCallBack callBack);

    void read(String characteristicUuid, IFeedbackCallBack callBack);

    void write(String characteristicUuid, byte[] data, IFeedbackCallBack callBack);

    /**
     * callBack reports whether notification could be turned on; feedbackCallBack then gets each
     * notified value as bytes, or the later failure.
     */
    void setNotify(String characteristicUuid, IBleCallBack callBack, IFeedbackCallBack feedbackCallBack);

    void setIndicate(String characteristicUuid, IBleCallBack callBack, IFeedbackCallBack feedbackCallBack);

    void setiConnectChange(IConnectChange iConnectChange);

    void setMtu(int mtu, RequestMtuCallback callback);

    void release();
}
