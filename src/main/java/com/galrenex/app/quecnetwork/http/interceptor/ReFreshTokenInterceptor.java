package com.galrenex.app.quecnetwork.http.interceptor;

import O4.e_2;

import Q0.a_2;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.d_2;
import com.galrenex.app.common.tools.utils.QuecCommonManager;
import com.galrenex.app.quecnetwork.bean.LoginSuccess;
import com.galrenex.app.quecnetwork.bean.TokenInvalid;
import com.galrenex.app.quecnetwork.httpservice.IHttpNetService;
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory;
import com.galrenex.basic.queclog.QLog;

import f4.B_2;
import f4.q_2;
import f4.r_2;
import f4.s_2;
import f4.w_2;
import f4.y_2;
import f4.z_2;

import k4.f_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: token 刷新.
 */
public class ReFreshTokenInterceptor implements r_2 {

    @Override
    public z_2 intercept(q_2 chain) {
        f_2 realChain = (f_2) chain;
        w_2 request = realChain.e;
        z_2 response = realChain.b(request);
        B_2 body = response.g;
        String jsonResponse = body.p();
        s_2 contentType = body.h();
        // Only code 5032 takes the refresh path. Every other response, including non-JSON bodies,
        // is returned with its body rebuilt from the string already read.
        if (isTokenExpired(jsonResponse) == 1) {
            // 刷新Token
            response = handleRefreshToken(chain, response, jsonResponse, contentType);
            return response;
        }

        y_2 builder = response.n();
        builder.g = B_2.n(jsonResponse, contentType);
        return builder.a();

    }

    /**
     * Returns 1 for code 5032, else 0. A parse failure counts as not expired.
     */
    private int isTokenExpired(String responseStr) {
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            QLog.e(e.getMessage());
        }

        if (code == 5032) {
            return 1;
        }
        return 0;
    }

    /**
     * Static and synchronized, so concurrent requests that hit an expired token refresh one at a
     * time across all instances of this class.
     */
    public static synchronized z_2 handleRefreshToken(q_2 chain, z_2 response, String jsonResponse, s_2 contentType) {
        try {
            String refreshToken = QuecCommonManager.getInstance().getRefreshToken();
            Log.e("threadName:", Thread.currentThread().getId() + "");
            // With no stored refresh token, nothing is attempted and the original 5032 response is
            // returned.
            if (!TextUtils.isEmpty(refreshToken)) {
                IHttpNetService networkApi = HttpServiceFactory.getInstance().getService(IHttpNetService.class);
                String result = networkApi.refreshToken(refreshToken);
                LoginSuccess resultBean = new d_2().b(LoginSuccess.class, result);
                if (resultBean.getCode() == 200) {
                    QLog.e("TokenRefresh", "token-refresh-success");
                    // An empty new access token leaves the stored tokens untouched and falls
                    // through to the original response.
                    if (!TextUtils.isEmpty(resultBean.getData().getAccessToken().getToken())) {
                        String newToken = resultBean.getData().getAccessToken().getToken();
                        String newRefreshToken = resultBean.getData().getRefreshToken().getToken();
                        // 保存最新的令牌.
                        QuecCommonManager.getInstance().saveToken(newToken);
                        QuecCommonManager.getInstance().saveRefreshToken(newRefreshToken);
                        // 用新的 token 重新执行原Request
                        f_2 realChain = (f_2) chain;
                        a_2 builder = realChain.e.b();
                        builder.i("Authorization", newToken);
                        w_2 newRequest = builder.b();
                        // The retried response is returned as is, without a second expiry check,
                        // so a repeated 5032 does not loop.
                        response = realChain.b(newRequest);
                        return response;
                    }
                } else if (resultBean.getCode() == 5032) {//刷新token已过期
                    QLog.e("TokenRefresh", "token-refresh-fail");
                    e_2.b().f(new TokenInvalid());
                }
            }
        } catch (Throwable e) {
            QLog.e("TokenRefresh", "token-refresh-fail with exception");
            QLog.e(e.getMessage());
        }
        // Every path that does not retry ends here, returning the original response with its body
        // rebuilt.
        y_2 builder = response.n();
        builder.g = B_2.n(jsonResponse, contentType);
        return builder.a();
    }
}
