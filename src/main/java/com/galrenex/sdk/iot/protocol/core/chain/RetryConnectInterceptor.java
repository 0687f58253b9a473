/*
 * Runs the rest of the chain, then checks whether a downstream interceptor set needRetryConnect.
 * If it did, it runs the rest once more through a copy of the chain with needSendMsg cleared, so
 * the rerun only connects. The first response is returned either way.
 */
package com.galrenex.sdk.iot.protocol.core.chain;

import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;

public class RetryConnectInterceptor implements ProtocolInterceptor {
    /**
     * Counts retries for this interceptor instance, limiting it to one rerun over the instance's
     * life, not per request.
     */
    int retryCount = 0;

    @Override
    public Response intercept(Chain chain) {
        Request request = chain.request();
        Response response = chain.proceed(chain.request());

        if (chain.request().needRetryConnect && retryCount < 1) {
            retryCount++;
            // 不需要在发送消息了
            request.needSendMsg = false;

            try {
                // A copy is needed because this chain was already proceeded once; failures in the
                // rerun are only logged, and its response is discarded.
                chain.copy().proceed(request);
            } catch (Exception e) {
                QLog.d("RetryConnectInterceptor", "retry connect "+request +" error "+e);
            }

            return response;
        }

        return response;
    }
}
