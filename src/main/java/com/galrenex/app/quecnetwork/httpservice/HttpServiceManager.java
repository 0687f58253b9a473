package com.galrenex.app.quecnetwork.httpservice;

import com.galrenex.app.quecnetwork.http.RequestMethod;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * HttpServiceFactory registers HttpServiceManagerImpl under this interface's name. The callback
 * overloads report results through IHttpCallBack. requestBySync instead returns the body string
 * and reports failure as IOException. On Android, a synchronous network call must not run on the
 * main thread. pathParam and headers are plain string maps. upLoadKey is the form field name the
 * file is sent under.
 */
public interface HttpServiceManager {
    /**
     * get the httpClient
     * @return httpClient
     */
    OkHttpClient getOkHttpClient();

    /**
     * http request
     * @param methodName request url
     * @param requestMethod request method. like: Get POST
     * @param pathParam path param
     * @param httpCallBack request response callback
     */
    void request(String methodName, RequestMethod requestMethod, Map<String, String> pathParam, IHttpCallBack httpCallBack);

    /**
     * http request with headers
     * @param methodName request url
     * @param requestMethod request method. like: Get POST
     * @param pathParam path param
     * @param headers request headers
     * @param httpCallBack request response callback
     */
    void request(String methodName, RequestMethod requestMethod, Map<String, String> pathParam, Map<String, String> headers, IHttpCallBack httpCallBack);

    /**
     * synchronous request
     * @param url request url
     * @param method request method
     * @param paramMap request params
     * @return String
     */
    String requestBySync(String url, RequestMethod method, Map<String, String> paramMap) throws IOException;

    /**
     * down load file
     * @param downloadUrl down load url
     * @param file target File
     * @param iHttpCallBack the call back of down file over
     */
    void downLoadFile(String downloadUrl, File file, IHttpLoadFile iHttpCallBack);

    /**
     * upLoad file
     * @param uploadUrl upLoad url
     * @param upLoadKey file param name key
     * @param file upload file
     * @param pathParam path param
     * @param iHttpCallBack the call back of upload file over
     */
    void upLoadFile(String uploadUrl, String upLoadKey, File file, Map<String, String> pathParam, IHttpUpLoadFile iHttpCallBack);

}
