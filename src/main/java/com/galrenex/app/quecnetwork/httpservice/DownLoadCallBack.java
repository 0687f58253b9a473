package com.galrenex.app.quecnetwork.httpservice;

import X4.a_2;
import X4.b_2;
import X4.c_2;

import java.io.File;

/**
 * Description: 通用的文件下载类
 *
 */
public class DownLoadCallBack implements b_2<File> , c_2 {

    /**
     * Every callback here is empty. Subclass it and override only the events you need.
     */
    @Override
    public void onSuccess(File result) {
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
    public void onLoading(long total, long current, boolean isDownloading) {

    }
}
