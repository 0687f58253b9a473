/*
 * Callbacks for a command sent through an IotCall: one receives the Response, the other an
 * IOException.
 */
package com.galrenex.sdk.iot.protocol.inter;

import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;

import java.io.IOException;

public interface IotCallBack {
    /*发送命令返回结果*/
    void onResponse(IotCall call, Response response);

    /**
     * 发送命令失败的回调
     */
    void onFailure(IotCall call, IOException e);
}
