/*
 * Sends the app's HTTP traffic. GET, DELETE, POST and PUT calls go through one OkHttpClient built
 * in the constructor with 20-second timeouts and a chain of interceptors, while file upload and
 * download go through xUtils' x.http() instead. Each request method picks a body by method, copies
 * the global headers from HttpServiceFactory, then either enqueues the call and reports to an
 * IHttpCallBack on the main thread, or executes it on the caller's thread and returns the body
 * text. A "json" parameter switches POST, PUT and DELETE bodies to the companion's JSON media
 * type.
 */
package com.galrenex.app.quecnetwork.httpserviceImpl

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

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.EMPTY_REQUEST

import org.xutils.http.HttpMethod
import org.xutils.http.RequestParams
import org.xutils.x

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Implements HttpServiceManager with one OkHttpClient per instance. The class is open, so
 * subclasses can override any of the request paths while sharing the configured client.
 */
open class HttpServiceManagerImpl : HttpServiceManager {

    /**
     * Built once in init and never replaced. Each instance of this class gets its own client, and
     * so its own connection pool and dispatcher; calls made through separate instances do not
     * share them.
     */
    private val client: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        //设置超时
        val unit = TimeUnit.SECONDS
        // Connect, write and read limits apply to each phase on its own. The callTimeout below
        // caps the whole call, so a call that is slow in several phases still ends at 20 seconds
        // in total.
        builder.connectTimeout(20L, unit)
        builder.writeTimeout(20L, unit)
        builder.readTimeout(20L, unit)
        builder.callTimeout(20L, unit)
        // OkHttp runs application interceptors in the order they are added for the request and in
        // reverse order for the response. LogInterceptor is added last, so it sees the request as
        // passed on by the four interceptors before it.
        builder.addInterceptor(AddRequestHeaderInterceptor())
        builder.addInterceptor(TokenInterceptor())
        builder.addInterceptor(ReFreshTokenInterceptor())
        builder.addInterceptor(FamilyErrorInterceptor())
        builder.addInterceptor(LogInterceptor())
        client = builder.build()
    }

    /**
     * Delegates to the five-argument overload with no extra headers, so only the
     * HttpServiceFactory headers are sent.
     */
    override fun request(url: String, method: RequestMethod, paramsMap: Map<String, String>?, callBack: IHttpCallBack) {
        request(url, method, paramsMap, null, callBack)
    }

    /**
     * Uses xUtils rather than `client`, so none of the OkHttp interceptors run here. This is why
     * the Authorization header is set from the stored token by hand before the factory headers are
     * copied.
     */
    override fun upLoadFile(url: String, fileName: String, file: File, paramsMap: Map<String, String>?, uploadFile: IHttpUpLoadFile) {
        val builder = RequestParams(url)
        //设置Header
        builder.addHeader("Authorization", QuecCommonManager.getInstance().token)
        val headerParams = HttpServiceFactory.getInstance().requestHeaders
        if (headerParams != null && headerParams.size > 0) {
            for ((key, value) in headerParams) {
                builder.addHeader(key, value)
            }
        }
        // multipart body
        builder.isMultipart = true
        //添加参数
        if (paramsMap != null && paramsMap.size > 0) {
            for ((key, value) in paramsMap.entries) {
                builder.addBodyParameter(key, value)
            }
        }

        // fileName is used as the multipart part name the file is sent under, added after the text
        // fields in paramsMap.
        builder.addBodyParameter(fileName, file)

        // obtain the shared HTTP manager before dispatching
        x.http().request(HttpMethod.POST, builder, object : UploadCallBack() {
            // The isDownloading flag from xUtils is dropped; the listener only receives the total
            // and current byte counts.
            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                uploadFile.onLoading(total, current)
            }

            override fun onSuccess(result: String) {
                uploadFile.onSuccess(result)
            }

            // The isOnCallback flag is dropped, so the listener cannot tell an error thrown inside
            // a callback from a network error.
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

    /**
     * Builds the request on the calling thread and enqueues it. A URL that fails to parse makes
     * the `!!` below throw a NullPointerException on the caller's thread before anything is
     * queued, and no callback fires.
     */
    override fun request(url: String, method: RequestMethod, paramsMap: Map<String, String>?, headerMap: Map<String, String>?, mCallBack: IHttpCallBack) {
        val request: Request?
        when (method) {
            RequestMethod.GET, RequestMethod.DELETE -> {
                val requestBuilder = Request.Builder()
                // null when the url cannot be parsed
                val httpUrl: HttpUrl? = try {
                    url.toHttpUrl()
                } catch (ex: IllegalArgumentException) {
                    null
                }
                val builder = httpUrl!!.newBuilder()
                if (paramsMap != null && paramsMap.size > 0) {
                    for ((key, value) in paramsMap.entries) {
                        builder.addQueryParameter(key, value)
                    }
                }

                requestBuilder.url(builder.build())

                //设置Header
                val headerParams = HttpServiceFactory.getInstance().requestHeaders
                if (headerParams != null && headerParams.size > 0) {
                    for ((key, value) in headerParams) {
                        requestBuilder.addHeader(key, value)
                    }
                }
                //设置Header
                if (headerMap != null) {
                    val keyArray = headerMap.keys
                    for (key in keyArray) {
                        val value = headerMap[key]
                        requestBuilder.addHeader(key, value!!)
                    }
                }

                if (paramsMap != null && paramsMap.containsKey("json")) {
                    val body = paramsMap["json"]!!.toRequestBody(JSON)
                    // GET is built without the JSON body because OkHttp's Request.Builder rejects
                    // a body on GET. DELETE carries it with the application/json type.
                    if (method == RequestMethod.GET) {
                        request = requestBuilder.build()
                    } else {
                        requestBuilder.method("DELETE", body)
                        request = requestBuilder.build()
                    }
                } else {
                    if (method == RequestMethod.GET) {
                        request = requestBuilder.build()
                    } else {
                        // A DELETE without "json" sends a zero-length body rather than no body.
                        requestBuilder.method("DELETE", EMPTY_REQUEST)
                        request = requestBuilder.build()
                    }
                }
            }
            RequestMethod.POST, RequestMethod.PUT -> {
                val requestBuilder = Request.Builder()
                //设置Header
                val headerParams = HttpServiceFactory.getInstance().requestHeaders
                if (headerParams != null && headerParams.size > 0) {
                    for ((key, value) in headerParams) {
                        requestBuilder.addHeader(key, value)
                    }
                }

                //设置Header
                if (headerMap != null) {
                    val keyArray = headerMap.keys
                    for (key in keyArray) {
                        val value = headerMap[key]
                        requestBuilder.addHeader(key, value!!)
                    }
                }

                val requestBodyBuilder: RequestBody
                // When "json" is present, it alone forms the body and any other entries are
                // ignored. For example, {json: "{\"id\":1}", a: "x"} sends only {"id":1}.
                // Otherwise all entries are form-encoded; for example, {a: "1", b: "x"} becomes
                // "a=1&b=x" as application/x-www-form-urlencoded.
                if (paramsMap != null && paramsMap.containsKey("json")) {
                    val body = paramsMap["json"]
                    requestBodyBuilder = body!!.toRequestBody(JSON)
                } else {
                    val formBuilder = FormBody.Builder()
                    if (paramsMap != null && paramsMap.size > 0) {
                        for ((key, value) in paramsMap.entries) {
                            // Each key and value is form-encoded with the same character set.
                            formBuilder.add(key, value)
                        }
                    }
                    requestBodyBuilder = formBuilder.build()
                }

                if (method == RequestMethod.POST) {
                    println("intto post--:")
                    // url(String) throws IllegalArgumentException for a URL OkHttp cannot parse,
                    // so POST and PUT fail on the caller's thread in that case.
                    requestBuilder.url(url)
                    requestBuilder.method("POST", requestBodyBuilder)
                    request = requestBuilder.build()
                } else if (method == RequestMethod.PUT) {
                    println("intto PUT--:")
                    requestBuilder.url(url)
                    requestBuilder.method("PUT", requestBodyBuilder)
                    request = requestBuilder.build()
                } else {
                    request = null
                }
            }
            else -> return
        }
        // enqueue runs the call on OkHttp's dispatcher threads. Both outcomes are posted to the
        // main looper, so IHttpCallBack methods always run on the main thread.
        client.newCall(request!!).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Covers connection failures, timeouts and cancellation. A new Handler is created
                // for each post, which is fine because it only targets the main looper.
                Handler(Looper.getMainLooper()).post { mCallBack.onFail(e) }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                Handler(Looper.getMainLooper()).post(Runnable {
                    // OkHttp gives a non-null body for responses delivered to onResponse, so the
                    // `!!` holds here.
                    val body = response.body!!
                    // A non-success status calls onFail only.
                    if (!response.isSuccessful) {
                        mCallBack.onFail(IOException("Unexpected code $response"))
                        return@Runnable
                    }
                    try {
                        // The body is read inside the main-thread Runnable. An IOException while
                        // reading is logged and then reported through onFail.
                        mCallBack.onSuccess(body.string())
                    } catch (e: IOException) {
                        // The message is logged before onFail so the failure shows in the log even
                        // if the callback ignores it.
                        QLog.e(e.message)
                        mCallBack.onFail(e)
                    }
                })
            }
        })
    }

    /**
     * Blocks the calling thread until a response arrives or the 20-second call timeout ends, so it
     * must not run on the Android main thread. Unlike the async path it takes no headerMap, so
     * only the factory headers are sent.
     */
    @Throws(IOException::class)
    override fun requestBySync(url: String, method: RequestMethod, paramsMap: Map<String, String>?): String? {
        val request: Request?
        when (method) {
            // The URL, query and DELETE body rules are the same as in the async request; a URL
            // that fails to parse throws NullPointerException here.
            RequestMethod.GET, RequestMethod.DELETE -> {
                val requestBuilder = Request.Builder()
                // null when the url cannot be parsed
                val httpUrl: HttpUrl? = try {
                    url.toHttpUrl()
                } catch (ex: IllegalArgumentException) {
                    null
                }
                val builder = httpUrl!!.newBuilder()
                if (paramsMap != null && paramsMap.size > 0) {
                    for ((key, value) in paramsMap.entries) {
                        builder.addQueryParameter(key, value)
                    }
                }

                requestBuilder.url(builder.build())

                //设置Header
                val headerParams = HttpServiceFactory.getInstance().requestHeaders
                if (headerParams != null && headerParams.size > 0) {
                    for ((key, value) in headerParams) {
                        requestBuilder.addHeader(key, value)
                    }
                }
                if (paramsMap != null && paramsMap.containsKey("json")) {
                    val body = paramsMap["json"]!!.toRequestBody(JSON)
                    if (method == RequestMethod.GET) {
                        request = requestBuilder.build()
                    } else {
                        requestBuilder.method("DELETE", body)
                        request = requestBuilder.build()
                    }
                } else {
                    if (method == RequestMethod.GET) {
                        request = requestBuilder.build()
                    } else {
                        requestBuilder.method("DELETE", EMPTY_REQUEST)
                        request = requestBuilder.build()
                    }
                }
            }
            // The body is chosen before the builder is created, but the result matches the async
            // path: "json" alone when present, otherwise a form of all entries.
            RequestMethod.POST, RequestMethod.PUT -> {
                val requestBodyBuilder: RequestBody
                if (paramsMap != null && paramsMap.containsKey("json")) {
                    val body = paramsMap["json"]
                    requestBodyBuilder = body!!.toRequestBody(JSON)
                } else {
                    val formBuilder = FormBody.Builder()
                    if (paramsMap != null && paramsMap.size > 0) {
                        for ((key, value) in paramsMap.entries) {
                            // Same encoding as the async path.
                            formBuilder.add(key, value)
                        }
                    }
                    val formEncoder = formBuilder.build()
                    requestBodyBuilder = formEncoder
                }

                val requestBuilder = Request.Builder()
                //设置Header
                val headerParams = HttpServiceFactory.getInstance().requestHeaders
                if (headerParams != null && headerParams.size > 0) {
                    for ((key, value) in headerParams) {
                        requestBuilder.addHeader(key, value)
                    }
                }

                if (method == RequestMethod.POST) {
                    println("intto post--:")
                    requestBuilder.url(url)
                    requestBuilder.method("POST", requestBodyBuilder)
                    request = requestBuilder.build()
                } else if (method == RequestMethod.PUT) {
                    println("intto PUT--:")
                    requestBuilder.url(url)
                    requestBuilder.method("PUT", requestBodyBuilder)
                    request = requestBuilder.build()
                } else {
                    request = null
                }
            }
            else -> return null
        }
        // Network failures surface as IOException from execute. A non-2xx status is turned into an
        // IOException too, so a non-null return always means a successful status.
        val response = client.newCall(request!!).execute()
        return if (response.isSuccessful) {
            response.body!!.string()
        } else throw IOException("Unexpected code $response")
    }


    /**
     * Exposes the shared client so other code can issue calls through the same interceptors,
     * timeouts and connection pool.
     */
    override fun getOkHttpClient(): OkHttpClient {
        return client
    }

    /**
     * Like upload, this bypasses `client` and its interceptors, so the token and factory headers
     * are added here. xUtils writes the response to file.absolutePath.
     */
    override fun downLoadFile(url: String, file: File, loadFile: IHttpLoadFile) {
        val params = RequestParams(url)
        params.addHeader("Authorization", QuecCommonManager.getInstance().token)
        //设置Header
        val requestHeaders = HttpServiceFactory.getInstance().requestHeaders
        if (requestHeaders != null && requestHeaders.size > 0) {
            for ((key, value) in requestHeaders.entries) {
                params.addHeader(key, value)
            }
        }
        //设置文件存放路径
        params.saveFilePath = file.absolutePath

        // obtain the shared HTTP manager before dispatching
        x.http().request(HttpMethod.GET, params, object : DownLoadCallBack() {
            override fun onWaiting() {
                super.onWaiting()
            }

            override fun onStarted() {
                loadFile.onStart()
            }

            override fun onLoading(total: Long, current: Long, b: Boolean) {
                loadFile.onLoading(total, current)
            }

            // Passes on the File that xUtils reports rather than the file argument, although both
            // should point at the save path set above.
            override fun onSuccess(file: File) {
                loadFile.onSuccess(file)
            }

            // The listener is told first, then the base DownLoadCallBack handles the error as
            // well.
            override fun onError(ex: Throwable, b: Boolean) {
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
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
    }
}
