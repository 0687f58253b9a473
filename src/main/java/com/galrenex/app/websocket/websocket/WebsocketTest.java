/*
 * Sample senders that push one WRITE-ATTR shape each to the given device: an ARRAY of INT values,
 * an ARRAY of STRUCT elements, a STRUCT with members, and a single DATE value, plus an unsubscribe
 * request. Each sender builds a KValue tree and Gson-serializes the one-element top list into the
 * WriteCmd kv string. It then wraps the command in a SendCmd whose cmd is "send" and hands the
 * JSON to WsManager. Attribute ids, names and values are fixed in the code.
 */
package com.galrenex.app.websocket.websocket;

import com.google.gson.Gson;
import com.galrenex.app.websocket.websocket.cmd.CancelSubscribeCmd;
import com.galrenex.app.websocket.websocket.cmd.KValue;
import com.galrenex.app.websocket.websocket.cmd.WriteCmd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebsocketTest {

    public void testWriteArrayValue(String deviceKey, String productKey) {
        WriteCmd writeCmd = new WriteCmd();
        writeCmd.setType("WRITE-ATTR");
        writeCmd.setDeviceKey(deviceKey);
        writeCmd.setProductKey(productKey);

        KValue kv_1 = new KValue();
        kv_1.setId(11);
        kv_1.setName("数组");
        kv_1.setType("ARRAY");

        List<KValue> baseValues = new ArrayList<>();
        // Array elements use id 0 and an empty name, so their order in the list is what tells them
        // apart; here they are the INT values 8, 9 and 10.
        KValue kValue1 = new KValue(0, "", "INT", 8);
        KValue kValue2 = new KValue(0, "", "INT", 9);
        KValue kValue3 = new KValue(0, "", "INT", 10);

        baseValues.add(kValue1);
        baseValues.add(kValue2);
        baseValues.add(kValue3);

        kv_1.setValue(baseValues);

        List<KValue> kvList = new ArrayList<>();
        kvList.add(kv_1);
        // The list becomes JSON text stored as a string, so the outer toJson escapes it inside the
        // send payload rather than nesting it as an object.
        String kv = new Gson().toJson(kvList);
        writeCmd.setKv(kv);

        SendCmd sendCmd = new SendCmd();
        sendCmd.setCmd("send");
        sendCmd.setData(writeCmd);
        String json = new Gson().toJson(sendCmd);
        WsManager.getInstance().sendMessage(json);
    }

    public void testWriteArray_StructValue(String deviceKey, String productKey) {
        WriteCmd writeCmd = new WriteCmd();
        writeCmd.setType("WRITE-ATTR");
        writeCmd.setDeviceKey(deviceKey);
        writeCmd.setProductKey(productKey);

        KValue kv_1 = new KValue();
        kv_1.setId(12);
        kv_1.setName("Array_Struct");
        kv_1.setType("ARRAY");

        //ARRAY[STRUCT] 属性值设置
        KValue item_1 = new KValue(1, "测试1", "BOOL", "true");
        // BOOL values are passed as the strings "true" and "false", so Gson emits them as JSON
        // strings, while ENUM values such as 1 are emitted as numbers.
        KValue item_2 = new KValue(2, "测试2", "ENUM", 1);
        List<KValue> childList_1 = new ArrayList<>();
        childList_1.add(item_1);
        childList_1.add(item_2);

        // The second struct element repeats the same member ids and names with other values (false
        // and 2), so both elements share one member layout.
        KValue item_3 = new KValue(1, "测试1", "BOOL", "false");
        KValue item_4 = new KValue(2, "测试2", "ENUM", 2);
        List<KValue> childList_2 = new ArrayList<>();
        childList_2.add(item_3);
        childList_2.add(item_4);

        // Each array element is itself a KValue with id 0, an empty name, type STRUCT and its
        // member list as value, which nests ARRAY, then STRUCT, then the members.
        KValue kValueOne = new KValue(0, "", "STRUCT", childList_1);
        KValue kValueTwo = new KValue(0, "", "STRUCT", childList_2);

        List<KValue> kValueList = new ArrayList<>();
        kValueList.add(kValueOne);
        kValueList.add(kValueTwo);

        kv_1.setValue(kValueList);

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

    public void testWriteStructValue(String deviceKey, String productKey) {
        WriteCmd writeCmd = new WriteCmd();
        writeCmd.setType("WRITE-ATTR");
        writeCmd.setDeviceKey(deviceKey);
        writeCmd.setProductKey(productKey);

        KValue kv_1 = new KValue();
        kv_1.setId(10);
        kv_1.setName("task结构体");
        kv_1.setType("STRUCT");

        List<KValue> items = new ArrayList<>();
        // As in the array sample, BOOL is sent as a string and INT 55 as a number.
        KValue item_1 = new KValue(1, "是否刷新", "BOOL", "true");
        KValue item_2 = new KValue(2, "时间duration", "INT", 55);
        items.add(item_1);
        items.add(item_2);

        kv_1.setValue(items);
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

    public void testWriteValue(String deviceKey, String productKey) {
        WriteCmd writeCmd = new WriteCmd();
        writeCmd.setType("WRITE-ATTR");
        writeCmd.setDeviceKey(deviceKey);
        writeCmd.setProductKey(productKey);

        KValue kv_1 = new KValue();
        kv_1.setId(9);
        kv_1.setName("timetime");
        kv_1.setType("DATE");
        // The DATE value is the current epoch time in milliseconds, sent as a decimal string
        // rather than a number.
        kv_1.setValue(String.valueOf(new Date().getTime()));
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

    public void unsubscribeDevice(String deviceKey, String productKey) {
        // Unlike the writes, the data here is a list of CancelSubscribeCmd objects placed directly
        // in the SendCmd with cmd "unsubscribe". It is serialized as a nested JSON array, not as
        // an escaped string.
        List<CancelSubscribeCmd> data = new ArrayList<>();
        CancelSubscribeCmd item1 = new CancelSubscribeCmd();
        item1.setDeviceKey(deviceKey);
        item1.setProductKey(productKey);
        data.add(item1);

        SendCmd sendCmd = new SendCmd();
        sendCmd.setCmd("unsubscribe");
        sendCmd.setData(data);
        String json = new Gson().toJson(sendCmd);

        WsManager.getInstance().sendMessage(json);
    }
}
