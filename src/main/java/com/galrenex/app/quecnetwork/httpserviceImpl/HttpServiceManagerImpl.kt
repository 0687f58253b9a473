package com.galrenex.app.quecnetwork.httpserviceImpl

import Q0.a_2

import T4.k_2

import android.os.Handler
import android.os.Looper

import com.galrenex.app.common.tools.utils.QuecCommonManager
import com.galrenex.app.quecnetwork.http.RequestMethod
import com.galrenex.app.quecnetwork.http.interceptor.AddRequestHeaderInterceptor
import com.galrenex.app.quecnetwork.http.interceptor.FamilyErrorInterceptor
import com.galrenex.app.quecnetwork.http.interceptor.ReFreshTokenInterceptor
import com.galrenex.app.quecnetwork.http.interceptor.TokenInterceptor
import com.galrenex.app.quecnetwork.http.interceptor.logging.LogInterceptor
import com.galrenex.app.quecnetwork.httpservice.DownLoadCallBack
import com.galrenex.app.quecnetwork.httpservice.HttpServiceManager
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack
import com.galrenex.app.quecnetwork.httpservice.IHttpLoadFile
import com.galrenex.app.quecnetwork.httpservice.IHttpUpLoadFile
import com.galrenex.app.quecnetwork.httpservice.UploadCallBack
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory
import com.galrenex.basic.queclog.QLog

import f4.l_2
import f4.o
import f4.p_2
import f4.s_2
import f4.t_2
import f4.u_2
import f4.w_2
import f4.z_2

import h5.h

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

open class HttpServiceManagerImpl : HttpServiceManager {

    private val client: u_2

    init {
        val builder = t_2()
        //设置超时
        val unit = TimeUnit.SECONDS
        // Four timeouts are each set to 20 seconds, in seconds units, before the client is built.
        builder.s = g4.b_2.b("timeout", 20L, unit)
        builder.u = g4.b_2.b("timeout", 20L, unit)
        builder.t = g4.b_2.b("timeout", 20L, unit)
        builder.r = g4.b_2.b("timeout", 20L, unit)
        // Interceptors are added in a fixed order, header first and log last, before the builder
        // is frozen into the client below.
        builder.c.add(AddRequestHeaderInterceptor())
        builder.c.add(TokenInterceptor())
        builder.c.add(ReFreshTokenInterceptor())
        builder.c.add(FamilyErrorInterceptor())
        builder.c.add(LogInterceptor())
        // One client is built per instance and reused for every request and for getOkHttpClient.
        client = u_2(builder)
    }

    /**
     * This passes a null header map, so only the factory's headers are sent.
     */
    override fun request(url: String, method: RequestMethod, paramsMap: Map<String, String>?, callBack: IHttpCallBack) {
        request(url, method, paramsMap, null, callBack)
    }

    override fun upLoadFile(url: String, fileName: String, file: File, paramsMap: Map<String, String>?, uploadFile: IHttpUpLoadFile) {
        val builder = h(url)
        //设置Header
        builder.b("Authorization", QuecCommonManager.getInstance().token)
        // Factory headers are applied after the Authorization token on the same builder.
        val headerParams = HttpServiceFactory.getInstance().requestHeaders
        if (headerParams != null && headerParams.size > 0) {
            for ((key, value) in headerParams) {
                builder.b(key, value)
            }
        }
        // multipart body
        builder.b = true
        //添加参数
        if (paramsMap != null && paramsMap.size > 0) {
            for ((key, value) in paramsMap.entries) {
                // The value goes first and the key second in this call, the reverse of the header
                // calls above.
                builder.a(value, key)
            }
        }

        // The file is added after the plain parameters, under the given fileName.
        builder.a(file, fileName)

        // obtain the shared HTTP manager before dispatching
        a.b_2.s()
        h5.d_2.a(h5.e_2.POST, builder, object : UploadCallBack() {
            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                uploadFile.onLoading(total, current)
            }

            override fun onSuccess(result: String) {
                uploadFile.onSuccess(result)
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                uploadFile.onFail(ex)
            }

            override fun onStarted() {
                uploadFile.onStart()
            }

            override fun onFinished() {
                uploadFile.onFinished()
            }
        })
    }

    override fun request(url: String, method: RequestMethod, paramsMap: Map<String, String>?, headerMap: Map<String, String>?, mCallBack: IHttpCallBack) {
        val request: w_2?
        when (method) {
            RequestMethod.GET, RequestMethod.DELETE -> {
                val requestBuilder = a_2()
                // null when the url cannot be parsed
                val httpUrl: p_2? = try {
                    val urlBuilder = o()
                    urlBuilder.d(null, url)
                    urlBuilder.b()
                } catch (ex: IllegalArgumentException) {
                    null
                }
                // The url must parse, because the catch above turns a parse failure into null and
                // `!!` then throws NullPointerException to the caller.
                val builder = httpUrl!!.f()
                // Every paramsMap entry, a "json" entry included, is added to the url builder here
                // before the body is chosen below.
                if (paramsMap != null && paramsMap.size > 0) {
                    for ((key, value) in paramsMap.entries) {
                        builder.a(key, value)
                    }
                }

                requestBuilder.a = builder.b()

                //设置Header
                val headerParams = HttpServiceFactory.getInstance().requestHeaders
                if (headerParams != null && headerParams.size > 0) {
                    for ((key, value) in headerParams) {
                        requestBuilder.a(key, value)
                    }
                }
                //设置Header
                if (headerMap != null) {
                    val keyArray = headerMap.keys
                    for (key in keyArray) {
                        val value = headerMap[key]
                        requestBuilder.a(key, value)
                    }
                }

                if (paramsMap != null && paramsMap.containsKey("json")) {
                    val body = a.b_2.f(paramsMap["json"], JSON)
                    if (method == RequestMethod.GET) {
                        request = requestBuilder.b()
                    } else {
                        requestBuilder.j("DELETE", body)
                        request = requestBuilder.b()
                    }
                } else {
                    if (method == RequestMethod.GET) {
                        request = requestBuilder.b()
                    } else {
                        requestBuilder.j("DELETE", g4.b_2.d)
                        request = requestBuilder.b()
                    }
                }
            }
            RequestMethod.POST, RequestMethod.PUT -> {
                val requestBuilder = a_2()
                //设置Header
                val headerParams = HttpServiceFactory.getInstance().requestHeaders
                if (headerParams != null && headerParams.size > 0) {
                    for ((key, value) in headerParams) {
                        requestBuilder.a(key, value)
                    }
                }

                //设置Header
                if (headerMap != null) {
                    val keyArray = headerMap.keys
                    for (key in keyArray) {
                        val value = headerMap[key]
                        requestBuilder.a(key, value)
                    }
                }

                val requestBodyBuilder: a.b_2
                // With a "json" entry, that value alone is the body as JSON, and every other entry
                // in paramsMap is left out of the body.
                if (paramsMap != null && paramsMap.containsKey("json")) {
                    val body = paramsMap["json"]
                    requestBodyBuilder = a.b_2.f(body, JSON)
                } else {
                    val nameArray: MutableList<String> = ArrayList()
                    val valueArray: MutableList<String> = ArrayList()
                    if (paramsMap != null && paramsMap.size > 0) {
                        for ((key, value) in paramsMap.entries) {
                            // Each key and value passes through f4.b_2.b with the same character
                            // set. The two lists stay index-aligned, so nameArray[i] pairs with
                            // valueArray[i].
                            val encodeName: String = f4.b_2.b(key, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91)
                            nameArray.add(encodeName)
                            val encodeValue: String = f4.b_2.b(value, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91)
                            valueArray.add(encodeValue)
                        }
                    }
                    requestBodyBuilder = l_2(nameArray, valueArray)
                }

                if (method == RequestMethod.POST) {
                    println("intto post--:")
                    requestBuilder.l(url)
                    requestBuilder.j("POST", requestBodyBuilder)
                    request = requestBuilder.b()
                } else if (method == RequestMethod.PUT) {
                    println("intto PUT--:")
                    requestBuilder.l(url)
                    requestBuilder.j("PUT", requestBodyBuilder)
                    request = requestBuilder.b()
                } else {
                    request = null
                }
            }
            else -> return
        }
        client.a(request!!).d(object : f4.e_2 {
            override fun onFailure(call: f4.d_2, e: IOException) {
                // Both outcomes are posted to the main looper, so IHttpCallBack methods always run
                // on the main thread and never on the thread that finished the call.
                Handler(Looper.getMainLooper()).post { mCallBack.onFail(e) }
            }

            @Throws(IOException::class)
            override fun onResponse(call: f4.d_2, response: z_2) {
                Handler(Looper.getMainLooper()).post(Runnable {
                    val body = response.g
                    // A non-success status calls onFail, then still falls through to the try block
                    // below.
                    if (!response.h()) {
                        mCallBack.onFail(IOException("Unexpected code $response"))
                    }
                    try {
                        // The body is read inside the main-thread Runnable. An IOException while
                        // reading is only logged, and neither onSuccess nor onFail runs for it.
                        mCallBack.onSuccess(body.p())
                    } catch (e: IOException) {
                        QLog.e(e.message)
                    }
                })
            }
        })
    }

    @Throws(IOException::class)
    override fun requestBySync(url: String, method: RequestMethod, paramsMap: Map<String, String>?): String? {
        // This path takes no caller header map, so only the factory's request headers are applied.
        val request: w_2?
        when (method) {
            RequestMethod.GET, RequestMethod.DELETE -> {
                val requestBuilder = a_2()
                // null when the url cannot be parsed
                val httpUrl: p_2? = try {
                    val urlBuilder = o()
                    urlBuilder.d(null, url)
                    urlBuilder.b()
                } catch (ex: IllegalArgumentException) {
                    null
                }
                // The url must parse, or the null from the catch makes `!!` throw
                // NullPointerException.
                val builder = httpUrl!!.f()
                if (paramsMap != null && paramsMap.size > 0) {
                    for ((key, value) in paramsMap.entries) {
                        builder.a(key, value)
                    }
                }

                requestBuilder.a = builder.b()

                //设置Header
                val headerParams = HttpServiceFactory.getInstance().requestHeaders
                if (headerParams != null && headerParams.size > 0) {
                    for ((key, value) in headerParams) {
                        requestBuilder.a(key, value)
                    }
                }
                if (paramsMap != null && paramsMap.containsKey("json")) {
                    val body = a.b_2.f(paramsMap["json"], JSON)
                    if (method == RequestMethod.GET) {
                        request = requestBuilder.b()
                    } else {
                        requestBuilder.j("DELETE", body)
                        request = requestBuilder.b()
                    }
                } else {
                    if (method == RequestMethod.GET) {
                        request = requestBuilder.b()
                    } else {
                        requestBuilder.j("DELETE", g4.b_2.d)
                        request = requestBuilder.b()
                    }
                }
            }
            RequestMethod.POST, RequestMethod.PUT -> {
                val requestBodyBuilder: a.b_2
                if (paramsMap != null && paramsMap.containsKey("json")) {
                    val body = paramsMap["json"]
                    requestBodyBuilder = a.b_2.f(body, JSON)
                } else {
                    val nameArray: MutableList<String> = ArrayList()
                    val valueArray: MutableList<String> = ArrayList()
                    if (paramsMap != null && paramsMap.size > 0) {
                        for ((key, value) in paramsMap.entries) {
                            // Same encoding as the async path, with names and values kept
                            // index-aligned.
                            val encodeName: String = f4.b_2.b(key, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91)
                            nameArray.add(encodeName)
                            val encodeValue: String = f4.b_2.b(value, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91)
                            valueArray.add(encodeValue)
                        }
                    }
                    val formEncoder = l_2(nameArray, valueArray)
                    requestBodyBuilder = formEncoder
                }

                val requestBuilder = a_2()
                //设置Header
                val headerParams = HttpServiceFactory.getInstance().requestHeaders
                if (headerParams != null && headerParams.size > 0) {
                    for ((key, value) in headerParams) {
                        requestBuilder.a(key, value)
                    }
                }

                if (method == RequestMethod.POST) {
                    println("intto post--:")
                    requestBuilder.l(url)
                    requestBuilder.j("POST", requestBodyBuilder)
                    request = requestBuilder.b()
                } else if (method == RequestMethod.PUT) {
                    println("intto PUT--:")
                    requestBuilder.l(url)
                    requestBuilder.j("PUT", requestBodyBuilder)
                    request = requestBuilder.b()
                } else {
                    request = null
                }
            }
            else -> return null
        }
        // This blocks the calling thread until a response arrives. On Android's main thread,
        // network I/O is rejected, so callers run this off the main thread.
        val response = client.a(request!!).e()
        // Only a successful response returns the body text. Any other status becomes an
        // IOException whose message holds the response's string form.
        return if (response.h()) {
            response.g.p()
        } else throw IOException("Unexpected code $response")
    }


    override fun getOkHttpClient(): u_2 {
        return client
    }

    override fun downLoadFile(url: String, file: File, loadFile: IHttpLoadFile) {
        // The token is added before the factory headers, which follow it on the same builder.
        val params = h(url)
        params.b("Authorization", QuecCommonManager.getInstance().token)
        //设置Header
        val requestHeaders = HttpServiceFactory.getInstance().requestHeaders
        if (requestHeaders != null && requestHeaders.size > 0) {
            for ((key, value) in requestHeaders.entries) {
                params.b(key, value)
            }
        }
        //设置文件存放路径
        params.q = file.absolutePath

        // obtain the shared HTTP manager before dispatching
        a.b_2.s()
        h5.d_2.a(h5.e_2.GET, params, object : DownLoadCallBack() {
            override fun onWaiting() {
                super.onWaiting()
            }

            override fun onStarted() {
                loadFile.onStart()
            }

            override fun onLoading(total: Long, current: Long, b: Boolean) {
                loadFile.onLoading(total, current)
            }

            override fun onSuccess(file: File) {
                loadFile.onSuccess(file)
            }

            override fun onError(ex: Throwable, b: Boolean) {
                // The caller is told first, then the base class handles the error.
                loadFile.onFail(ex)
                super.onError(ex, b)
            }

            override fun onFinished() {
                loadFile.onFinished()
            }
        })
    }

    companion object {
        private const val TAG = "HttpService"

        @JvmField
        val JSON: s_2 = k_2.n("application/json; charset=utf-8")
    }
}
