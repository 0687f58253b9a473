/*
 * Same lifecycle as the download listener, except that success yields the server's reply text.
 */
package com.galrenex.app.quecnetwork.httpservice;

/**
 * Progress and result of a file upload; onSuccess gets the response body text.
 */
public interface IHttpUpLoadFile {
    void onStart();

    void onLoading(long total, long current);

    void onFinished();

    void onSuccess(String result);

    void onFail(Throwable throwable);
}
