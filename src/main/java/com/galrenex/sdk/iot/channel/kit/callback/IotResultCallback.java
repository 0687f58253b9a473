/*
 * Reports a send outcome: onSuccess carries nothing, and onFail receives a QuecResult wrapping a
 * WriteFunction.
 */
package com.galrenex.sdk.iot.channel.kit.callback;

import function.WriteFunction;

import com.galrenex.basic.common.entity.QuecResult;

public interface IotResultCallback {
    void onSuccess();
    void onFail(QuecResult<WriteFunction> writeFunctionQuecResult);
}
