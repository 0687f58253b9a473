/*
 * Maps the device web-socket service interface onto the shared WsManager singleton. Connection,
 * device-key and subscription calls are passed straight to the manager. The write methods build a
 * WriteCmd of type WRITE-ATTR, Gson-serialize a one-element KValue list into its kv string, wrap
 * it in a SendCmd whose cmd is "send", and send the resulting JSON. Because kv holds JSON text
 * inside the outer JSON, it is sent as an escaped string rather than a nested object. Login state
 * comes from a stored preference, while open state comes from the manager's live status.
 */
package com.galrenex.app.websocket.deviceservice;

import com.google.gson.Gson;
import com.galrenex.app.websocket.utils.DeviceModulePreferences;
import com.galrenex.app.websocket.websocket.CallbackListener;
import com.galrenex.app.websocket.websocket.SendCmd;
import com.galrenex.app.websocket.websocket.WsManager;
import com.galrenex.app.websocket.websocket.WsStatus;
import com.galrenex.app.websocket.websocket.cmd.KValue;
import com.galrenex.app.websocket.websocket.cmd.WriteCmd;

import java.util.ArrayList;
import java.util.List;

public class IWebSocketServiceImpl implements IWebSocketService {
    @Override
    public void login() {
        // Initializes the manager before marking the connection as wanted; disconnect does the
        // reverse, clearing the flag before closing.
        WsManager.getInstance().init();
        WsManager.getInstance().setNeedable(true);
    }

    @Override
    public void disconnect() {
        WsManager.getInstance().setNeedable(false);
        WsManager.getInstance().disconnect();
    }

    @Override
    public void setDevicekeyAndProductKey(String devicekey, String productKey) {
        WsManager.getInstance().setDevicekeyAndProductkey(devicekey, productKey);
    }

    @Override
    public void subscribeDevice(String devicekey, String productKey) {
        WsManager.getInstance().subscribeDevice(devicekey, productKey);
    }

    @Override
    public void unsubscribeDevice(String devicekey, String productKey) {
        WsManager.getInstance().unsubscribeDevice(devicekey, productKey);
    }

    @Override
    public void writeWebSocketData(WriteCmd writeCmd) {
        // Sends the caller's WriteCmd unchanged, so its type, keys and kv string must already be
        // filled in; nothing here serializes an attribute list.
        SendCmd sendCmd = new SendCmd();
        sendCmd.setCmd("send");
        sendCmd.setData(writeCmd);
        String json = new Gson().toJson(sendCmd);
        WsManager.getInstance().sendMessage(json);
    }

    @Override
    public void writeWebSocketBaseData(KValue kValue, String deviceKey, String productKey) {
        WriteCmd writeCmd = new WriteCmd();
        writeCmd.setType("WRITE-ATTR");
        writeCmd.setDeviceKey(deviceKey);
        writeCmd.setProductKey(productKey);

        // Copies id, name, type and value into a fresh KValue, then wraps it in a one-element
        // list, so kv becomes a JSON array holding one attribute.
        KValue kv_1 = new KValue();
        kv_1.setId(kValue.getId());
        kv_1.setName(kValue.getName());
        kv_1.setType(kValue.getType());
        kv_1.setValue(kValue.getValue());
        List<KValue> kvList = new ArrayList<>();
        kvList.add(kv_1);
        String kv = new Gson().toJson(kvList);
        writeCmd.setKv(kv);

        SendCmd sendCmd = new SendCmd();
        sendCmd.setCmd("send");
        sendCmd.setData(writeCmd);
        String json = new Gson().toJson(sendCmd);
        WsManager.getInstance().sendMessage(json);
    }

    @Override
    public void writeWebSocketArrayOrStructBaseData(int id, String name, List<KValue> kValueList, String arrayStruct, String deviceKey, String productKey) {
        WriteCmd writeCmd = new WriteCmd();
        writeCmd.setType("WRITE-ATTR");
        writeCmd.setDeviceKey(deviceKey);
        writeCmd.setProductKey(productKey);

        // The caller's child list becomes the value of one wrapping KValue whose type is the
        // arrayStruct string passed in, so one method covers both array and struct writes. The kv
        // text is a one-element array whose element carries the children as its value.
        KValue bottomKValue = new KValue();
        bottomKValue.setId(id);
        bottomKValue.setName(name);
        bottomKValue.setType(arrayStruct);
        bottomKValue.setValue(kValueList);

        List<KValue> kValueList2 = new ArrayList<>();
        kValueList2.add(bottomKValue);

        String kv = new Gson().toJson(kValueList2);
        writeCmd.setKv(kv);

        SendCmd sendCmd = new SendCmd();
        sendCmd.setCmd("send");
        sendCmd.setData(writeCmd);
        String json = new Gson().toJson(sendCmd);
        WsManager.getInstance().sendMessage(json);
    }

    @Override
    public void writeWebSocketArrayContainStructData(int id, String name, List<KValue> kValueList, String deviceKey, String productKey) {
        WriteCmd writeCmd = new WriteCmd();
        writeCmd.setType("WRITE-ATTR");
        writeCmd.setDeviceKey(deviceKey);
        writeCmd.setProductKey(productKey);

        KValue bottomKValue = new KValue();
        bottomKValue.setId(id);
        bottomKValue.setName(name);
        // Same wrapping as the method above, but the type is fixed to ARRAY. The array-of-struct
        // sample builds its list from STRUCT KValues, each holding its own members.
        bottomKValue.setType("ARRAY");
        bottomKValue.setValue(kValueList);

        List<KValue> kValueList2 = new ArrayList<>();
        kValueList2.add(bottomKValue);

        String kv = new Gson().toJson(kValueList2);
        writeCmd.setKv(kv);

        SendCmd sendCmd = new SendCmd();
        sendCmd.setCmd("send");
        sendCmd.setData(writeCmd);
        String json = new Gson().toJson(sendCmd);
        WsManager.getInstance().sendMessage(json);
    }

    @Override
    public boolean isWebSocketLoginCallback() {
        // Reads a stored flag that defaults to false; it does not query the socket, so it stays
        // false until something stores websocket_login.
        return DeviceModulePreferences.getInstance().get("websocket_login", false);
    }

    @Override
    public void setCallbackListener(CallbackListener listener) {
        WsManager.getInstance().setCallbackListener(listener);
    }

    @Override
    public boolean isWebSocketOpenCallback() {
        // True only while the manager reports CONNECT_SUCCESS; every other status gives false.
        return WsManager.getInstance().getStatus() == WsStatus.CONNECT_SUCCESS;
    }
}
