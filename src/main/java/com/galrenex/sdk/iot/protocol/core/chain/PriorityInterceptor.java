/*
 * Treats its protocol as a fallback: it first runs every interceptor placed after it and returns
 * that response if it succeeds. Only on failure does it check its own path. In fast-fail mode that
 * means a pooled, healthy session, then a convertor that supports the message. After that it opens
 * a new exchange, prepares the session and sends the message. Each failing stage maps to its own
 * response code: 201 for the exchange, 202 for preparation and 300 for sending. When no message
 * needs sending, it stops after preparing the session and returns code 0.
 */
package com.galrenex.sdk.iot.protocol.core.chain;

import com.galrenex.sdk.iot.protocol.core.IotExchange;
import com.galrenex.sdk.iot.protocol.core.IotProtocolClient;
import com.galrenex.sdk.iot.protocol.inter.convertor.MessageConvertor;
import com.galrenex.sdk.iot.protocol.inter.interceptor.Mode;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;
import com.galrenex.sdk.iot.protocol.inter.session.bean.ProtocolParam;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;

public class PriorityInterceptor implements ProtocolInterceptor {
    ProtocolParam param;
    IotProtocolClient client;

    public PriorityInterceptor(ProtocolParam param,IotProtocolClient client) {
        this.param = param;
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) {
        Request request = chain.request();
        // Later interceptors get the first attempt because they run inside this proceed call; the
        // chain sorts ascending, so higher priority values are tried first.
        Response response = chain.proceed(request);

        if (response.isSuccess()) {
            return response;
        }

        MessageModel msg = chain.request().messageModel;

        // needSendMsg is cleared by RetryConnectInterceptor on its rerun, which skips these checks
        // and only opens and prepares a session.
        if (request.needSendMsg()) {
            if (param.getMode() == Mode.PRIORITY_FAST_FAIL) {
                ISession session = null;
                session = chain.transmitter().acquirePooledConnection(param.getProtocol(), request.device());
                // No pooled session: the needRetryConnect flag lets RetryConnectInterceptor rerun
                // the chain once to connect, and code 203 is returned.
                if (session == null) {
                    request.needRetryConnect = true;
                    return new Response(203);
                } else {
                    // A session exists but is unhealthy, so code 204 is returned without
                    // requesting a reconnect.
                    if (!session.isHealthy(false)) {
                        return new Response(204);
                    }
                }
            }

            // When the downstream attempt reports 102, only its remaining message content is sent
            // instead of the whole message.
            if (response.getErrorCode() == 102) {
                msg = response.remainedMsgContent();
            }

            MessageConvertor convertor = chain.transmitter().client().messageConvertorFactory()
                    .newConvertor(param.getProtocol(), request.device());
            // A missing convertor, or a support check that returns 101, ends this attempt with
            // code 101 before any exchange is opened.
            if (convertor == null || convertor.supportMessage(request.device(), msg) == 101) {
                return new Response(101);
            }
        }
        
        IotExchange exchange = null;
        ISession session = null;

        try {
            exchange = chain.transmitter().newExchange(chain, param.getProtocol(), true);
            session = exchange.getSession();
        } catch (Exception e) {
            return new Response(201, e);
        }

        try {
            session.prepare(0L);
        } catch (Exception e) {
            return new Response(202, e);
        }

        try {
            if (request.needSendMsg()) {
                return session.send(msg, client.writeTimeoutMillis());
            } else {
                return new Response(0);
            }
        } catch (Exception e) {
            return new Response(300, e);
        }
    }
}
