/*
 * Gives empty handlers for every xUtils common and progress callback with a String result, so an
 * upload listener can subclass it and override only the events it needs.
 */
package com.galrenex.app.quecnetwork.httpservice;

import org.xutils.common.Callback;

/**
 * Description: 通用的文件上传类
 *
 */
public class UploadCallBack implements Callback.CommonCallback<String>, Callback.ProgressCallback<String> {

    @Override
    public void onSuccess(String result) {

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
     * Progress is ignored unless a subclass overrides this.
     */
    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }
}
