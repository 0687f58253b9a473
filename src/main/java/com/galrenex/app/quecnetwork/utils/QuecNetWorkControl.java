package com.galrenex.app.quecnetwork.utils;

import Y4.e_2;

import a.a_2;

import android.app.Application;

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
     * Each value is set only while unset. Repeated calls keep the first e_2 and the first
     * Application, and a later different Application is ignored.
     */
    public void init(Application application) {
        //初始化app信息
        if (e_2.a == null) {
            synchronized (e_2.class) {
                if (e_2.a == null) {
                    e_2.a = new e_2();
                }
            }
        }
        e_2 sharedInstance = e_2.a;
        if (a_2.b == null) {
            a_2.b = sharedInstance;
        }
        if (a_2.a_3 == null) {
            a_2.a_3 = application;
        }
    }
}
