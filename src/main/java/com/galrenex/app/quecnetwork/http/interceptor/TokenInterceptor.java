package com.galrenex.app.quecnetwork.http.interceptor;

import Q0.a_2;

import android.text.TextUtils;

import com.galrenex.app.common.tools.utils.QuecCommonManager;
import com.galrenex.app.quecnetwork.QuecNetWorkManager;
import com.galrenex.app.quecnetwork.utils.LanUtils;

import f4.q_2;
import f4.r_2;
import f4.z_2;

import k4.f_2;

import java.util.UUID;

/**
 * description: 用作添加清求的 headers
 */
public class TokenInterceptor implements r_2 {
    @Override
    public z_2 intercept(q_2 chain) {
        f_2 realChain = (f_2) chain;
        a_2 requestBuilder = realChain.e.b();
        // 添加 token
        String token = QuecCommonManager.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.a("Authorization", token);
        }
        //添加语言包  支持中英繁
        String language = LanUtils.getLanguage(QuecNetWorkManager.getInstance().getGlobalContext());
        // zh with country CN sends CN, zh with any other country sends zh-Hant, en sends EN, and
        // any other language code is sent unchanged.
        if ("zh".equals(language)) {
            if (LanUtils.getCountry(QuecNetWorkManager.getInstance().getGlobalContext()).equals("CN")) {
                requestBuilder.a("X-Q-Language", "CN");
            } else {
                requestBuilder.a("X-Q-Language", "zh-Hant");
            }
        } else if ("en".equals(language)) {
            requestBuilder.a("X-Q-Language", "EN");
        } else {
            requestBuilder.a("X-Q-Language", language);
        }
        // A new random UUID per request, so no two requests carry the same quec-random-url value.
        requestBuilder.a("quec-random-url", UUID.randomUUID().toString());
        return realChain.b(requestBuilder.b());
    }
}
