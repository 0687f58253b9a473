/*
 * Adds a language tag and a random UUID header to every request, plus the stored access token when
 * there is one, before passing the request on.
 */
package com.galrenex.app.quecnetwork.http.interceptor;

import android.text.TextUtils;

import com.galrenex.app.common.tools.utils.QuecCommonManager;
import com.galrenex.app.quecnetwork.QuecNetWorkManager;
import com.galrenex.app.quecnetwork.utils.LanUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.http.RealInterceptorChain;

import java.io.IOException;
import java.util.UUID;

/**
 * description: 用作添加清求的 headers
 */
public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request.Builder requestBuilder = realChain.request().newBuilder();
        // 添加 token
        String token = QuecCommonManager.getInstance().getToken();
        // An empty or missing token adds no Authorization header, so the request goes out without
        // one.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("Authorization", token);
        }
        //添加语言包  支持中英繁
        String language = LanUtils.getLanguage(QuecNetWorkManager.getInstance().getGlobalContext());
        // Chinese maps to CN only when the country is CN and to zh-Hant for any other country, and
        // English maps to EN. Any other code is sent unchanged; e.g. if getLanguage returns fr,
        // the header value is fr.
        if ("zh".equals(language)) {
            if (LanUtils.getCountry(QuecNetWorkManager.getInstance().getGlobalContext()).equals("CN")) {
                requestBuilder.addHeader("X-Q-Language", "CN");
            } else {
                requestBuilder.addHeader("X-Q-Language", "zh-Hant");
            }
        } else if ("en".equals(language)) {
            requestBuilder.addHeader("X-Q-Language", "EN");
        } else {
            requestBuilder.addHeader("X-Q-Language", language);
        }
        // A new UUID is generated per request, so every call carries a distinct value in this
        // header.
        requestBuilder.addHeader("quec-random-url", UUID.randomUUID().toString());
        return realChain.proceed(requestBuilder.build());
    }
}
