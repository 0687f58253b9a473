package com.galrenex.app.quecnetwork.utils;

import android.app.Application;

import org.xutils.x;

/**
 * Description: http基础服务构造类[统一管理]
 *
 */
public class QuecNetWorkControl {

    private static QuecNetWorkControl instance;

    private QuecNetWorkControl() {
    }

    public static QuecNetWorkControl getInstance() {
        if (instance == null) {
            synchronized (QuecNetWorkControl.class) {
                if (instance == null) {
                    instance = new QuecNetWorkControl();
                }
            }
        }
        return instance;
    }

    /**
     * Each value is set only while unset. Repeated calls keep the first task controller and the
     * first Application, and a later different Application is ignored.
     */
    public void init(Application application) {
        //初始化app信息
        x.Ext.init(application);
    }
}
