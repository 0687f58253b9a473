/*
 * Two-outcome callback: the response body as a String, or a Throwable.
 */
package com.galrenex.app.quecnetwork.httpservice;

/**
 * Result of an HTTP request: the response body text, or the failure.
 */
public interface IHttpCallBack {
    void onSuccess(String result);

    void onFail(Throwable throwable);
}
