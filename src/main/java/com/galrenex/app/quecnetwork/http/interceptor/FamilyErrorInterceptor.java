package com.galrenex.app.quecnetwork.http.interceptor;

import O4.e_2;

import com.galrenex.app.quecnetwork.bean.FamilyErrorEvent;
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
 * Checks every response for the family data error code and passes the response on with the same
 * body text and content type.
 */
public class FamilyErrorInterceptor implements r_2 {
    @Override
    public z_2 intercept(q_2 chain) {
        f_2 realChain = (f_2) chain;
        w_2 request = realChain.e;
        z_2 response = realChain.b(request);
        B_2 body = response.g;
        String jsonResponse = body.p();
        s_2 contentType = body.h();
        checkFamilyError(request, jsonResponse);

        // 响应体已被读取，需重新构建
        y_2 builder = response.n();
        builder.g = B_2.n(jsonResponse, contentType);
        return builder.a();
    }

    /**
     * A body that is not JSON or has no integer code leaves code at 0 and is only logged. Only
     * 10086 posts a FamilyErrorEvent.
     */
    private void checkFamilyError(w_2 request, String responseStr) {
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            QLog.e(e.getMessage());
        }
        //家庭数据错误，通过事件通知
        if (code == 10086) {
            e_2.b().f(new FamilyErrorEvent(code));
        }
    }
}
