package com.galrenex.app.quecnetwork.http.interceptor.logging;

import okhttp3.MediaType;
import okhttp3.Request;

import java.util.List;

/**
 * Two families of printers. The JSON ones take the body already read into a string. The file ones
 * take no body string. The file response gets no response object either, so it can print only the
 * status, url, host segments and headers.
 */
public interface FormatPrinter {

    /**
     * Print json request.
     * <p>
     * 打印json请求参数.
     *
     * @param request    the request
     * @param bodyString the request body
     */
    void printJsonRequest(Request request, String bodyString);

    /**
     * Print file request.
     * <p>
     * 打印文件请求详情.
     *
     * @param request the request
     */
    void printFileRequest(Request request);

    /**
     * Print json response.
     * <p>
     * 打印json响应.
     *
     * @param tookMs      总耗时
     * @param isSuccessful     是否请求成功
     * @param code        返回码
     * @param protocol    协议
     * @param response    response
     * @param urlString   请求地址
     * @param segmentList 主机地址
     * @param message     描述
     * @param header      header
     * @param bodyString  json字符串
     */
    void printJsonResponse(long tookMs, boolean isSuccessful, int code, String protocol,
                           MediaType response, String urlString, List<String> segmentList, String message,
                           String header, String bodyString);

    /**
     * Print file response.
     * <p>
     * 打印文件请求详情.
     *
     * @param tookMs      this response tooks ms.
     * @param isSuccessful     is the response successful.
     * @param code        this response code.
     * @param protocol    the protocol of host url.
     * @param segmentList the host.
     * @param message     this response message.
     * @param urlString   the urlString.
     * @param header      this response header.
     */
    void printFileResponse(long tookMs, boolean isSuccessful, int code, String protocol,
                           List<String> segmentList, String message, String urlString, String header);
}
