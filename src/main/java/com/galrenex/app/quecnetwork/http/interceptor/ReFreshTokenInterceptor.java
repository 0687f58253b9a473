/*
 * Detects a token-invalid code in a response body and tries once to renew the access token with
 * the stored refresh token, then replays the original request with the new token. Reading the body
 * consumes it, so every path that does not replay rebuilds the response from the saved text. A
 * renewal reply that itself carries the token-invalid code posts TokenInvalid on EventBus; other
 * failures only log and return the original body.
 */
package com.galrenex.app.quecnetwork.http.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galrenex.app.common.tools.utils.QuecCommonManager;
import com.galrenex.app.quecnetwork.bean.TokenInvalid;
import com.galrenex.app.quecnetwork.httpservice.IHttpNetService;
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory;
import com.galrenex.app.usersdk.bean.LoginSuccess;
import com.galrenex.basic.foundation.constant.StatusCode;
import com.galrenex.basic.queclog.QLog;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okhttp3.internal.http.RealInterceptorChain;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * description: token 刷新.
 */
public class ReFreshTokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        Response response = realChain.proceed(request);
        ResponseBody body = response.body();
        String jsonResponse = body.string();
        MediaType contentType = body.contentType();
        // Renewal runs only when the code equals StatusCode.TOKEN_INVALID; any other body,
        // including one that is not JSON, falls through to the rebuilt original response.
        if (isTokenExpired(jsonResponse) == 1) {
            // 刷新Token
            response = handleRefreshToken(chain, response, jsonResponse, contentType);
            return response;
        }

        Response.Builder builder = response.newBuilder();
        builder.body(ResponseBody.create(jsonResponse, contentType));
        return builder.build();

    }

    private int isTokenExpired(String responseStr) {
        // The default of 0 is kept when parsing fails, and it counts as not expired.
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            QLog.e(e.getMessage());
        }

        if (code == StatusCode.TOKEN_INVALID) {
            return 1;
        }
        return 0;
    }

    /**
     * The method is static and synchronized, so concurrent requests that hit an expired token
     * renew one at a time on the class lock. Each later caller reads whatever refresh token the
     * previous caller saved.
     */
    public static synchronized Response handleRefreshToken(Interceptor.Chain chain, Response response, String jsonResponse, MediaType contentType) {
        try {
            String refreshToken = QuecCommonManager.getInstance().getRefreshToken();
            Log.e("threadName:", Thread.currentThread().getId() + "");
            if (!TextUtils.isEmpty(refreshToken)) {
                IHttpNetService networkApi = HttpServiceFactory.getInstance().getService(IHttpNetService.class);
                // The call returns a String, so it blocks inside the interceptor; the raw reply is
                // then parsed with Gson into LoginSuccess.
                String result = networkApi.refreshToken(refreshToken);
                LoginSuccess resultBean = new Gson().fromJson(result, LoginSuccess.class);
                if (resultBean.getCode() == 200) {
                    QLog.e("TokenRefresh", "token-refresh-success");
                    // A 200 reply with an empty access token saves nothing and falls through to
                    // returning the original response.
                    if (!TextUtils.isEmpty(resultBean.getData().getAccessToken().getToken())) {
                        String newToken = resultBean.getData().getAccessToken().getToken();
                        String newRefreshToken = resultBean.getData().getRefreshToken().getToken();
                        // 保存最新的令牌.
                        QuecCommonManager.getInstance().saveToken(newToken);
                        QuecCommonManager.getInstance().saveRefreshToken(newRefreshToken);
                        // 用新的 token 重新执行原Request
                        RealInterceptorChain realChain = (RealInterceptorChain) chain;
                        Request.Builder builder = realChain.request().newBuilder();
                        // header replaces any existing Authorization value instead of adding a
                        // second one, so the replayed request carries only the new token.
                        builder.header("Authorization", newToken);
                        Request newRequest = builder.build();
                        response = realChain.proceed(newRequest);
                        return response;
                    }
                } else if (resultBean.getCode() == StatusCode.TOKEN_INVALID) {//刷新token已过期
                    QLog.e("TokenRefresh", "token-refresh-fail");
                    EventBus.getDefault().post(new TokenInvalid());
                }
            }
        } catch (Throwable e) {
            QLog.e("TokenRefresh", "token-refresh-fail with exception");
            QLog.e(e.getMessage());
        }
        Response.Builder builder = response.newBuilder();
        builder.body(ResponseBody.create(jsonResponse, contentType));
        return builder.build();
    }
}
