/*
 * Builds a TTLV command with command code 28720 and no payload items.
 */
package com.galrenex.sdk.socket.channel.kit.cmdModelBuilder;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.util.ArrayList;
import java.util.Set;

public class CmdUdpBroadcastBuilder {
    public static QuecTtlvCommandModel build(Set<QuecDeviceModel> deviceSet){
        QuecTtlvCommandModel cmdModel = new QuecTtlvCommandModel();
        // The list is never filled, so the command carries only its code; the device set does not
        // affect the result.
        ArrayList<TTLVData> list = new ArrayList<>();
        cmdModel.setCmd(28720);
        cmdModel.setPayloads(list);
        return cmdModel;
    }
}
