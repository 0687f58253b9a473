/*
 * Copies the shared default headers from HttpServiceFactory onto each outgoing request, but only
 * for header names the request does not already carry, then sends the rebuilt request down the
 * chain.
 */
package com.galrenex.app.quecnetwork.http.interceptor;

import com.galrenex.app.quecnetwork.utils.HttpServiceFactory;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.http.RealInterceptorChain;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * description: 用作添加清求的 headers
 */
public class AddRequestHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request.Builder requestBuilder = realChain.request().newBuilder();
        // 仅添加原请求中尚未设置的 header
        Map<String, String> requsetHeaders = HttpServiceFactory.getInstance().getRequestHeaders();
        Map.Entry<String, String> entry;
        for (Iterator<Map.Entry<String, String>> it = requsetHeaders.entrySet().iterator(); it.hasNext(); ) {
            entry = it.next();
            String headerKey = entry.getKey();
            // The check reads the original request, not the builder, so a value set on the call is
            // kept; e.g. a request that already holds Authorization keeps it, and the default
            // Authorization is skipped.
            String callHeader = realChain.request().header(headerKey);
            if (callHeader == null) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return realChain.proceed(requestBuilder.build());
    }
}
