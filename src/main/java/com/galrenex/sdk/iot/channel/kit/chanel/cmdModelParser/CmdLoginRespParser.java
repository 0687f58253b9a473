/*
 * Reads a login response and reports whether login succeeded. Only payloads with id 3 whose data
 * is a Long count: 0 means success, and any other value is a failure code that gets logged.
 */
package com.galrenex.sdk.iot.channel.kit.chanel.cmdModelParser;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.galrenex.basic.queclog.QLog;

import java.util.List;

public class CmdLoginRespParser {

    public static final String TAG = "CmdLoginRespParser";

    public static boolean parse(QuecTtlvCommandModel commandModel) {
        boolean loginAuthSuccess = false;
        List<TTLVData> payloads = commandModel.getPayloads();
        // Each matching payload overwrites the result, so the last id-3 entry decides, whether it
        // succeeds or fails. With no such entry the method returns false.
        for (TTLVData payload : payloads) {
            String s = payload.getData().getClass().getSimpleName();
            if (!s.equals("Long"))
                continue;
            long data = (Long) payload.getData();
            if (payload.getId() == 3) {
                if (data == 0) {
                    QLog.i(TAG, "局域网登录成功");
                    loginAuthSuccess = true;
                } else {
                    QLog.i(TAG, "局域网登录失败,错误码" + data);
                    // 后续的失败结果会覆盖之前的成功结果
                    loginAuthSuccess = false;
                }
            }

        }
        return loginAuthSuccess;
    }
}
