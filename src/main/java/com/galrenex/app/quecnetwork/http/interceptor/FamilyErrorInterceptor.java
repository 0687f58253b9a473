/*
 * Reads each response body as text and posts a FamilyErrorEvent on the default EventBus when the
 * JSON code field is 10086. It then returns a copy of the response with the same text restored as
 * its body.
 */
package com.galrenex.app.quecnetwork.http.interceptor;

import com.galrenex.app.quecnetwork.bean.FamilyErrorEvent;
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

public class FamilyErrorInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        Response response = realChain.proceed(request);
        ResponseBody body = response.body();
        // Calling string() consumes the body stream, so the text is kept here and wrapped again
        // below with the original content type.
        String jsonResponse = body.string();
        MediaType contentType = body.contentType();
        checkFamilyError(request, jsonResponse);

        // 响应体已被读取，需重新构建
        Response.Builder builder = response.newBuilder();
        builder.body(ResponseBody.create(jsonResponse, contentType));
        return builder.build();
    }

    private void checkFamilyError(Request request, String responseStr) {
        // The code stays 0 when the body is not JSON or has no integer code field, so such
        // responses never raise the event.
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            code = jsonObject.getInt("code");
        } catch (JSONException e) {
            QLog.e(e.getMessage());
        }
        //家庭数据错误，通过事件通知
        if (code == 10086) {
            EventBus.getDefault().post(new FamilyErrorEvent(code));
        }
    }
}
