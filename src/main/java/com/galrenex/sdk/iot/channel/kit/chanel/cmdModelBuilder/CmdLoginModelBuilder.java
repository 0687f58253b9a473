/*
 * Builds the login command by turning the Base64 binding key into a hex string, joining it to the
 * random string with a semicolon and hashing that with SHA-256. The hash text becomes the single
 * payload of a TTLV command with code 28724.
 */
package com.galrenex.sdk.iot.channel.kit.chanel.cmdModelBuilder;

import android.util.Base64;

import com.galrenex.basic.common.utils.QuecHexStrBytesUtil;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.galrenex.basic.quecEncypt.SHA256Util;

import java.util.ArrayList;
import java.util.List;

public class CmdLoginModelBuilder {

    public static QuecTtlvCommandModel build(String bindingKey, String random) {
        // A key "AQI=" decodes to bytes 0x01 0x02 and becomes "0102", so with random "abc" the
        // hashed text is "0102;abc".
        bindingKey = QuecHexStrBytesUtil.bytes2HexStr(Base64.decode(bindingKey,Base64.DEFAULT));
        QuecTtlvCommandModel quecTtlvCommandModel = new QuecTtlvCommandModel();
        String bindingKeyAndRandom = bindingKey + ";" + random;
        String sha256 = SHA256Util.getSHA256StrJava(bindingKeyAndRandom);
        List<TTLVData> payloads = new ArrayList<>();


        // The characters of the hash string are sent, not raw digest bytes, encoded in the
        // platform default charset.
        byte[] random2Byte = sha256.getBytes();
        payloads.add(new TTLVData(2, 3, random2Byte, true));
        quecTtlvCommandModel.setCmd(28724);
        quecTtlvCommandModel.setPayloads(payloads);
        return quecTtlvCommandModel;
    }

}
