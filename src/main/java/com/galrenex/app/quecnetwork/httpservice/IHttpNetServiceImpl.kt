/*
 * Implements IHttpNetService with two calls. queryUserInfo hands a GET to the service from
 * HttpServiceFactory and relays the outcome through a callback adapter. refreshToken sends a
 * blocking PUT through this class's own OkHttpClient. The client is built once in init, and the
 * refresh URL is read from GlobalConfig on each call.
 */
package com.galrenex.app.quecnetwork.httpservice

import helper.LogHelper

import com.galrenex.app.common.tools.utils.GlobalConfig
import com.galrenex.app.quecnetwork.http.RequestMethod
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory

import com.galrenex.basic.queclog.QLog

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException
import java.util.concurrent.TimeUnit

open class IHttpNetServiceImpl : IHttpNetService {

    /**
     * Used only by refreshToken.
     */
    private val client: OkHttpClient

    /**
     * Each of the four timeouts gets 20 seconds.
     */
    init {
        val builder = OkHttpClient.Builder()
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(20L, unit)
        builder.writeTimeout(20L, unit)
        builder.readTimeout(20L, unit)
        // callTimeout caps the whole call, including connect, write and read, at 20 seconds.
        builder.callTimeout(20L, unit)
        client = builder.build()
    }

    /**
     * Sends no parameters and passes the body string, which may be null, to onSuccess, or any
     * failure to onFail.
     */
    override fun queryUserInfo(callback: IHttpCallBack) {
        HttpServiceFactory.getInstance().getService(HttpServiceManager::class.java)
            .request(
                LogHelper.appendToString(StringBuilder(), "/enduserapi/userInfo"), RequestMethod.GET,
                null as Map<String, String>?,
                object : AbstractHttpCallBack<String?>() {
                    override fun onFail(throwable: Throwable) {
                        callback.onFail(throwable)
                    }

                    override fun processStringCallBack(string: String?) {
                        callback.onSuccess(string)
                    }
                })
    }

    @Throws(IOException::class)
    override fun refreshToken(token: String?): String? {
        // Form-encoded body with a single "refreshToken" field
        // Name and value are form-encoded with the same reserved-character set.
        val requestBody = FormBody.Builder().add("refreshToken", token!!).build()
        val requestBuilder = Request.Builder()
        requestBuilder.url("${GlobalConfig.getBaseUserUrl()}/enduserapi/refreshToken")
        requestBuilder.method("PUT", requestBody)
        val request: Request = requestBuilder.build()
        // execute() blocks the calling thread, so this must not run on Android's main thread.
        val response: Response = client.newCall(request).execute()
        // When the response is not successful, it is logged and an IOException is thrown instead
        // of returning a value.
        return if (response.isSuccessful) {
            response.body!!.string()
        } else {
            QLog.e("refreshToke", response.toString())
            throw IOException("Unexpected code $response")
        }
    }

}
