/*
 * Builds the handshake's opening command as a fresh TTLV model on each call, so a caller can
 * change the result without affecting any other.
 */
package com.galrenex.sdk.iot.channel.kit.chanel.cmdModelBuilder;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;

import java.util.ArrayList;

/**
 * The random request that opens the login handshake: command 28722 (0x7032), no payload. The
 * device answers 28723 with the random.
 */
public class CmdRandomModelBuilder {

    public static QuecTtlvCommandModel build() {
        QuecTtlvCommandModel quecTtlvCommandModel = new QuecTtlvCommandModel();
        quecTtlvCommandModel.setCmd(28722);
        // An empty list rather than null, so code walking the payloads sees zero entries.
        quecTtlvCommandModel.setPayloads(new ArrayList<TTLVData>());
        return quecTtlvCommandModel;
    }
}
