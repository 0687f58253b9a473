package com.galrenex.app.quecnetwork.httpservice

import helper.LogHelper

import Q0.a_2

import com.galrenex.app.common.tools.utils.GlobalConfig
import com.galrenex.app.quecnetwork.http.RequestMethod
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory

import com.galrenex.basic.queclog.QLog

import f4.l_2
import f4.t_2
import f4.u_2
import f4.w_2
import f4.z_2

import g4.b_2

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * All calls here share one client built once per instance.
 */
open class IHttpNetServiceImpl : IHttpNetService {

    private val client: u_2

    /**
     * Each of the four builder fields gets b_2.b("timeout", 20, SECONDS).
     */
    init {
        val builder = t_2()
        val unit = TimeUnit.SECONDS
        builder.s = b_2.b("timeout", 20L, unit)
        builder.u = b_2.b("timeout", 20L, unit)
        builder.t = b_2.b("timeout", 20L, unit)
        builder.r = b_2.b("timeout", 20L, unit)
        client = u_2(builder)
    }

    /**
     * The result is passed to the caller's callback, and a success hands over the raw body string.
     */
    override fun queryUserInfo(callback: IHttpCallBack) {
        HttpServiceFactory.getInstance().getService(HttpServiceManager::class.java)
            .request(
                LogHelper.appendToString(StringBuilder(), "/enduserapi/userInfo"), RequestMethod.GET,
                null as Map<String, Any>?,
                object : AbstractHttpCallBack<String?>() {
                    override fun onFail(throwable: Throwable) {
                        callback.onFail(throwable)
                    }

                    override fun processStringCallBack(string: String?) {
                        callback.onSuccess(string)
                    }
                })
    }

    /**
     * This runs synchronously on the calling thread.
     */
    @Throws(IOException::class)
    override fun refreshToken(token: String?): String? {
        // Form-encoded body with a single "refreshToken" field
        val names = ArrayList<String>()
        val values = ArrayList<String>()
        // Name and value are encoded with the same reserved-character set. The two lists must stay
        // equal in length and order.
        names.add(f4.b_2.b("refreshToken", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!\$(),~", 91))
        values.add(f4.b_2.b(token, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!\$(),~", 91))
        val requestBody = l_2(names, values)
        val requestBuilder = a_2()
        requestBuilder.l("${GlobalConfig.getBaseUserUrl()}/enduserapi/refreshToken")
        requestBuilder.j("PUT", requestBody)
        val request: w_2 = requestBuilder.b()
        val response: z_2 = client.a(request).e()
        // When response.h() is false, the response is logged and an IOException is thrown instead
        // of returning a value.
        return if (response.h()) {
            response.g.p()
        } else {
            QLog.e("refreshToke", response.toString())
            throw IOException("Unexpected code $response")
        }
    }

}
