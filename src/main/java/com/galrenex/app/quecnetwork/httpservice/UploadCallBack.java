package com.galrenex.app.quecnetwork.httpservice;

import X4.a_2;
import X4.b_2;
import X4.c_2;

/**
 * Description: 通用的文件上传类
 *
 */
public class UploadCallBack implements b_2<String>, c_2 {

    /**
     * Every callback here is empty and the result arrives as a String. Override only the events
     * you need.
     */
    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(a_2 cex) {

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

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }
}
