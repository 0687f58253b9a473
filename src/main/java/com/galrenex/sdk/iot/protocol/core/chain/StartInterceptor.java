/*
 * First link: asks the transmitter to prepare the connection for the request, runs the rest, then
 * reports the exchange done with its third argument true and returns the downstream response
 * unchanged.
 */
package com.galrenex.sdk.iot.protocol.core.chain;

import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;

public class StartInterceptor implements ProtocolInterceptor {
    @Override
    public Response intercept(Chain chain) {
        chain.transmitter().prepareToConnect(chain.request());
        Response response = chain.proceed(chain.request());
        chain.transmitter().exchangeMessageDone(null, true, true, null);
        return response;
    }
}
