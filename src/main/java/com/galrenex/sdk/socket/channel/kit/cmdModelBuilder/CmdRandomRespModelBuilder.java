/*
 * Wraps a random string into a TTLV command with command code 28723 and a single payload item (id
 * 1, type 3) holding the string's bytes.
 */
package com.galrenex.sdk.socket.channel.kit.cmdModelBuilder;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.util.ArrayList;

/**
 * 局域网应答随机数
 */
public class CmdRandomRespModelBuilder {
    public static QuecTtlvCommandModel build(String random){
        QuecTtlvCommandModel cmdModel = new QuecTtlvCommandModel();
        ArrayList<TTLVData> list = new ArrayList<>();
        // getBytes() without a charset uses the platform default encoding, and a null random
        // throws a NullPointerException here.
        TTLVData pk = new TTLVData(1,
                3,
                random.getBytes(),
                true);
        list.add(pk);
        cmdModel.setCmd(28723);
        cmdModel.setPayloads(list);
        return cmdModel;
    }
}
