/*
 * Builds the interceptor chain for one call. A StartInterceptor comes first, then the client's own
 * interceptors, then one interceptor per protocol param in ascending priority, and an
 * EndInterceptor last. Params for which the client's interceptor factory returns null are left
 * out. The list is wrapped in a RealProtocolChain at index 0, with the call's transmitter, no
 * exchange and the client's three timeouts, so proceeding on it runs the interceptors in list
 * order.
 */
package com.galrenex.sdk.iot.protocol.core.chain;

import com.galrenex.sdk.iot.protocol.core.IotProtocolClient;
import com.galrenex.sdk.iot.protocol.core.IotRealCall;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.session.bean.ProtocolParam;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultChainFactory implements ProtocolInterceptor.ChainFactory {
    @Override
    public ProtocolInterceptor.Chain newChain(IotRealCall call, IotProtocolClient client, Request request) {
        List<ProtocolInterceptor> interceptors = new ArrayList<>();

        interceptors.add(new StartInterceptor());
        interceptors.addAll(client.interceptors());
        List<ProtocolParam> sortedParams = new ArrayList<>();
        sortedParams.addAll(request.getProtocolParams());
        // A copy is sorted so the request's own param list keeps its order. Collections.sort is
        // stable, so params with equal priority keep their request order.
        Collections.sort(sortedParams, new Comparator<ProtocolParam>() {
            @Override
            public int compare(ProtocolParam o1, ProtocolParam o2) {
                return comparePriority(o1, o2);
            }
        });

        for (ProtocolParam param : sortedParams) {
            ProtocolInterceptor protocolInterceptor = client.interceptorFactory().newInterceptor(param, client, request);
            if (protocolInterceptor != null)
                interceptors.add(protocolInterceptor);
        }

        interceptors.add(new EndInterceptor());

        return new RealProtocolChain(interceptors, call.getTransmitter(), null, 0,
                request, call,
                client.connectTimeoutMillis(), client.readTimeoutMillis(),
                client.writeTimeoutMillis());
    }

    private static int comparePriority(ProtocolParam o1, ProtocolParam o2) {
        // A lower priority value sorts earlier: priorities 1 and 3 give -2, so the param with
        // priority 1 is placed before the one with 3.
        return o1.getPriority() - o2.getPriority();
    }

}
