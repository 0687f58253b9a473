/*
 * Turns a device model into a TTLV command with command code 28721 and five payload items. The pk,
 * dk and ip strings become UTF-8 byte items with ids 3, 4 and 5 (type 3), and port and version
 * become Long items with ids 6 and 7 (type 2). CmdUdpBroadcastRespParser reads the same ids back
 * into a QuecDeviceModel.
 */
package com.galrenex.sdk.socket.channel.kit.cmdModelBuilder;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class CmdUdpBroadcastRespBuilder {
    public static QuecTtlvCommandModel build(QuecDeviceModel deviceModel){
        QuecTtlvCommandModel cmdModel = new QuecTtlvCommandModel();
        ArrayList<TTLVData> list = new ArrayList<>();
        // A null pk, dk or ip makes the getBytes call below throw a NullPointerException.
        String pk = deviceModel.getPk();
        String dk = deviceModel.getDk();
        String ip = deviceModel.getIp();
        long port = deviceModel.getPort();
        long version = deviceModel.getVersion();

        TTLVData pkTTLV = new TTLVData<>(3,
                3,
                pk.getBytes(StandardCharsets.UTF_8),
                true);
        TTLVData dkTTLV = new TTLVData<>(4,
                3,
                dk.getBytes(StandardCharsets.UTF_8),
                true);
        TTLVData ipTTLV = new TTLVData<>(5,
                3,
                ip.getBytes(StandardCharsets.UTF_8),
                true);
        // Port and version are boxed as Long, the class whose simple name the parser checks for.
        TTLVData portTTLV = new TTLVData<>(6,
                2,
                Long.valueOf(port),
                true);
        TTLVData versionTTLV = new TTLVData<>(7,
                2,
                Long.valueOf(version),
                true);
        // Items are added in id order 3 to 7.
        list.add(pkTTLV);
        list.add(dkTTLV);
        list.add(ipTTLV);
        list.add(portTTLV);
        list.add(versionTTLV);
        cmdModel.setCmd(28721);
        cmdModel.setPayloads(list);
        return cmdModel;
    }
}
