/*
 * Rebuilds a QuecDeviceModel from a decoded TTLV command and passes it to the listener. Each
 * payload item is routed by the simple class name of its data and then by its id: Long ids 6 and 7
 * set port and version, and byte-array ids 3, 4 and 5 set pk, dk and ip. Items with other ids or
 * data types are skipped. Fields with no matching item keep whatever the new model starts with.
 */
package com.galrenex.sdk.socket.channel.kit.cmdModelParser;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.socket.channel.kit.udp.IQuecUdpSocketManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * TLV-->domain model
 */
public class CmdUdpBroadcastRespParser {
    public static final String TAG = "CmdUdpResponseParser";

    public static void parse(QuecTtlvCommandModel ttlvCommandModel,
                              IQuecUdpSocketManager.OnMessageListener onMessageListener){
        QuecDeviceModel deviceModel = new QuecDeviceModel();
        List<TTLVData> listData = ttlvCommandModel.getPayloads();
        for (TTLVData ttlvData : listData){
            // getSimpleName gives "byte[]" for a byte array. An item whose data is null throws a
            // NullPointerException here and ends the parse.
            String simpleName = ttlvData.getData().getClass().getSimpleName();
            switch (simpleName){
                case "Long":
                    Long longData = (Long) ttlvData.getData();
                    // A Long with any id other than 6 or 7 is dropped.
                    if (ttlvData.getId() == 6){
                        deviceModel.setPort(longData);
                        QLog.i(TAG,"port=" + longData);
                    } else if (ttlvData.getId() == 7){
                        deviceModel.setVersion(longData);
                        QLog.i(TAG,"verTcp=" + longData);
                    }
                    break;
                case "byte[]":
                    byte[] bytesData = (byte[]) ttlvData.getData();
                    // Bytes are decoded as UTF-8, the charset CmdUdpBroadcastRespBuilder encodes
                    // with.
                    String strData = new String(bytesData, StandardCharsets.UTF_8);
                    if (ttlvData.getId() == 3){
                        deviceModel.setPk(strData);
                        QLog.i(TAG,"pk=" + strData);
                    } else if (ttlvData.getId() == 4){
                        deviceModel.setDk(strData);
                        QLog.i(TAG,"dk=" + strData);
                    } else if (ttlvData.getId() == 5){
                        deviceModel.setIp(strData);
                        QLog.i(TAG,"ip=" + strData);
                    }
                    break;
                default:
                    break;
            }
        }

        // The listener gets the model even when no item matched. With a null listener the parsed
        // model is discarded.
        if (onMessageListener != null) {
            onMessageListener.onMessage(deviceModel);
        }

    }
}
