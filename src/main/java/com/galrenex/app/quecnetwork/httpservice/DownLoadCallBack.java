/*
 * Gives empty handlers for every xUtils common and progress callback on a File result, so a
 * download listener can subclass it and override only the events it needs.
 */
package com.galrenex.app.quecnetwork.httpservice;

import org.xutils.common.Callback;

import java.io.File;

/**
 * Description: 通用的文件下载类
 *
 */
public class DownLoadCallBack implements Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

    @Override
    public void onSuccess(File result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    /**
     * Progress is ignored unless a subclass overrides this; total and current arrive as longs.
     */
    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }
}
