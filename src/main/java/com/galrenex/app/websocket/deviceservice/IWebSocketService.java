/*
 * Contract for the cloud websocket. It covers connection control through login and disconnect,
 * subscription by device key and product key, attribute writes in several shapes, two status
 * queries and one listener setter.
 */
package com.galrenex.app.websocket.deviceservice;

import com.galrenex.app.websocket.websocket.CallbackListener;
import com.galrenex.app.websocket.websocket.cmd.KValue;
import com.galrenex.app.websocket.websocket.cmd.WriteCmd;

import java.util.List;

/**
 * The cloud websocket: log in, subscribe to devices, write their attributes.
 */
public interface IWebSocketService {
    void login();

    void disconnect();

    /**
     * Every method here takes the device key before the product key. Both are Strings, so swapping
     * them compiles without error.
     */
    void setDevicekeyAndProductKey(String devicekey, String productKey);

    void subscribeDevice(String devicekey, String productKey);

    void unsubscribeDevice(String devicekey, String productKey);

    void writeWebSocketData(WriteCmd writeCmd);

    void writeWebSocketBaseData(KValue kValue, String deviceKey, String productKey);

    /**
     * The attribute's id and name travel with its child values as a KValue list; arrayStruct is a
     * plain String whose accepted values are not defined here.
     */
    void writeWebSocketArrayOrStructBaseData(int id, String name, List<KValue> kValueList, String arrayStruct, String deviceKey, String productKey);

    void writeWebSocketArrayContainStructData(int id, String name, List<KValue> kValueList, String deviceKey, String productKey);

    boolean isWebSocketLoginCallback();

    void setCallbackListener(CallbackListener listener);

    boolean isWebSocketOpenCallback();
}
