/*
 * execute blocks and returns the Response or throws IOException, while enqueue hands the outcome
 * to an IotCallBack; isExecuted and isCanceled expose the call's state, and clone returns an
 * IotCall, not Object.
 */
package com.galrenex.sdk.iot.protocol.inter;

import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;

import java.io.IOException;

/**
 * One request to a device over the protocols it names, run once (execute or enqueue).
 */
public interface IotCall extends Cloneable {
    Request request();

    Response execute() throws IOException;

    void enqueue(IotCallBack responseCallback);

    void cancel();

    boolean isExecuted();

    boolean isCanceled();

    IotCall clone();
}
