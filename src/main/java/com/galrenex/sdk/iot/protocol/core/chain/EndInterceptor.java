/*
 * Last link of the chain: it never calls proceed, tells the transmitter the exchange is done with
 * its third argument false, and returns a Response with code 1.
 */
package com.galrenex.sdk.iot.protocol.core.chain;

import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;

public class EndInterceptor implements ProtocolInterceptor {
    @Override
    public Response intercept(Chain chain) {
        chain.transmitter().exchangeMessageDone(null, true, false, null);

        return new Response(1);
    }
}
