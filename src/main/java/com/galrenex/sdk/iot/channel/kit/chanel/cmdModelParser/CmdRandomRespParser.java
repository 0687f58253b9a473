/*
 * Extracts the random string from a random-response command by taking the byte[] payload with id 1
 * and decoding it as UTF-8.
 */
package com.galrenex.sdk.iot.channel.kit.chanel.cmdModelParser;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.galrenex.basic.queclog.QLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class CmdRandomRespParser {

    public static final String TAG = "CmdRandomRespParser";
    public static String parse(QuecTtlvCommandModel commandModel) {

        List<TTLVData> payloads = commandModel.getPayloads();
        String  randomStr = null;
        // Later matches replace earlier ones, so the last id-1 byte array wins. Null is returned
        // when no payload matches.
        for (TTLVData payload : payloads) {
            String s = payload.getData().getClass().getSimpleName();
            if (!s.equals("byte[]"))
                continue;
            byte[] data = (byte[]) payload.getData();
            if (payload.getId() == 1) {
                String random = new String(data, StandardCharsets.UTF_8);
                randomStr = random;
                QLog.i(TAG, "random=" + random);
            }
        }
        return randomStr;
    }
}
