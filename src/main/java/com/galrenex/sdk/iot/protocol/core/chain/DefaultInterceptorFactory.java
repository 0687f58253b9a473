/*
 * Maps a protocol param to an interceptor by its mode: both priority modes get a
 * PriorityInterceptor bound to that param and client.
 */
package com.galrenex.sdk.iot.protocol.core.chain;

import com.galrenex.sdk.iot.protocol.core.IotProtocolClient;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.session.bean.ProtocolParam;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;

public class DefaultInterceptorFactory implements ProtocolInterceptor.InterceptorFactory {
    @Override
    public ProtocolInterceptor newInterceptor(ProtocolParam protocolParam, IotProtocolClient client, Request request) {
        switch (protocolParam.getMode()) {
            case PRIORITY_FAST_FAIL:
            case PRIORITY_DEFAULT:
                return new PriorityInterceptor(protocolParam, client);
            default:
                break;
        }

        // Any other mode gets null, which DefaultChainFactory drops, so that param adds nothing to
        // the chain.
        return null;
    }
}
