package com.galrenex.app.quecnetwork.http.interceptor;

import Q0.a_2;

import com.galrenex.app.quecnetwork.utils.HttpServiceFactory;

import f4.q_2;
import f4.r_2;
import f4.z_2;

import k4.f_2;

import java.util.Iterator;
import java.util.Map;

/**
 * description: 用作添加清求的 headers
 */
public class AddRequestHeaderInterceptor implements r_2 {
    /**
     * Headers already on the outgoing request win over the shared defaults from
     * HttpServiceFactory, so a single request can override any default by setting it itself.
     */
    @Override
    public z_2 intercept(q_2 chain) {
        f_2 realChain = (f_2) chain;
        a_2 requestBuilder = realChain.e.b();
        // 仅添加原请求中尚未设置的 header
        Map<String, String> requsetHeaders = HttpServiceFactory.getInstance().getRequestHeaders();
        Map.Entry<String, String> entry;
        for (Iterator<Map.Entry<String, String>> it = requsetHeaders.entrySet().iterator(); it.hasNext(); ) {
            entry = it.next();
            String headerKey = entry.getKey();
            String callHeader = realChain.e.a(headerKey);
            if (callHeader == null) {
                requestBuilder.a(entry.getKey(), entry.getValue());
            }
        }

        return realChain.b(requestBuilder.b());
    }
}
