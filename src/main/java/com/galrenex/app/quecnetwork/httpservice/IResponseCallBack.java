/*
 * Separates a rejection that the server answered, through onError, from a Throwable raised in
 * onFail.
 */
package com.galrenex.app.quecnetwork.httpservice;

/**
 * Result of a request whose reply the SDK handles itself (e.g. a login): success, the server's
 * error code and message, or a failure to reach it.
 */
public interface IResponseCallBack {
    void onSuccess();

    void onFail(Throwable throwable);

    void onError(int code, String msg);
}
