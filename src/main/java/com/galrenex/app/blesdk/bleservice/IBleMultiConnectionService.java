/*
 * Declares BLE operations for several devices at once, and all of them except stopScan name the
 * target device by its MAC address. Every operation except isConnected reports its result through
 * a callback interface rather than a return value.
 */
package com.galrenex.app.blesdk.bleservice;

import com.galrenex.app.blesdk.listener.IConnectChange;

public interface IBleMultiConnectionService {


    void scan(String flag, String mac, IScanCallBack communicationCallback);

    void stopScan();

    void connectDevice(String mac, String flags, IBleMultiCallBack communicationCallback);

    void findServiceCharacter(String mac, IFindServiceCallBack onFindServiceCallBack);

    void read(String mac, String uuid, IFeedbackCallBack iBleCallBack);

    /**
     * Takes a command UUID and a notify UUID together, with one callback for incoming data and a
     * separate one for feedback on the setup.
     */
    void setNotify(String mac, String cmdUuid, String notifyUuid, IMultiBleCallBack IMultiBleCallBack, IFeedbackMultiCallBack onFeedbackCallback);

    void setiConnectChange(String macAddress, IConnectChange iConnectChange);

    void setIndicate(String mac, String uuid, IFeedbackCallBack iBleCallBack);

    void write(String mac, String uuid, byte[] bytes, IFeedbackCallBack iBleCallBack);

    void setMtu(String mac, int max_mtu, RequestMtuCallback requestMtuCallback);

    void disConnect(String mac);

    void isNotifiable(String mac, String uuid, INotifyCallBack communicationCallback);

    void isIndicatable(String mac, String uuid, IndicateCallBack communicationCallback);

    /**
     * The only operation that answers synchronously, with a boolean for the given address.
     */
    boolean isConnected(String address);

    void release(String address);

}
