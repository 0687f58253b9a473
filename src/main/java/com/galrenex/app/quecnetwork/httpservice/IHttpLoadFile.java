/*
 * Download listener with start, progress as a total and current count, finish, and the outcome
 * callbacks.
 */
package com.galrenex.app.quecnetwork.httpservice;

import java.io.File;

/**
 * Progress and result of a file download; onSuccess gets the saved file.
 */
public interface IHttpLoadFile {
    void onStart();

    void onLoading(long total, long current);

    void onFinished();

    void onSuccess(File file);

    void onFail(Throwable throwable);
}
