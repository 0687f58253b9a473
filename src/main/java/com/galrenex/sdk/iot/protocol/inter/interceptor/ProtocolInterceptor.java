/*
 * Declares the interceptor contract. An interceptor receives a Chain that exposes the current
 * request, session, transmitter, call and timeouts, and it returns a Response. The two factory
 * interfaces build interceptors from a protocol parameter and chains from a real call, a client
 * and a request.
 */
package com.galrenex.sdk.iot.protocol.inter.interceptor;

import com.galrenex.sdk.iot.protocol.core.IotProtocolClient;
import com.galrenex.sdk.iot.protocol.core.IotRealCall;
import com.galrenex.sdk.iot.protocol.core.IotTransmitter;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;
import com.galrenex.sdk.iot.protocol.inter.session.bean.ProtocolParam;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;

import java.util.concurrent.TimeUnit;

/**
 * 协议拦截器
 */
public interface ProtocolInterceptor {
    Response intercept(ProtocolInterceptor.Chain chain);


    interface Chain {

        Request request();

        ISession connection();

        IotTransmitter transmitter();


        Response proceed(Request request);

        Chain copy();

        int connectTimeoutMillis();

        /**
         * Each with-timeout method returns a Chain rather than changing nothing visible, so the
         * caller keeps using the returned chain. The amount and unit go in together, while the
         * getters read timeouts back in milliseconds.
         */
        Chain withConnectTimeout(int timeout, TimeUnit unit);

        int readTimeoutMillis();

        Chain withReadTimeout(int timeout, TimeUnit unit);

        int writeTimeoutMillis();

        Chain withWriteTimeout(int timeout, TimeUnit unit);

        IotCall call();
    }

    interface InterceptorFactory{
        /**
         * Takes a single ProtocolParam together with the whole request, so each entry of a
         * request's protocol list can get its own interceptor.
         */
        ProtocolInterceptor newInterceptor(ProtocolParam protocolParam, IotProtocolClient client, Request request);
    }

    interface ChainFactory{
        Chain newChain(IotRealCall realCall, IotProtocolClient client,Request request);
    }


}
