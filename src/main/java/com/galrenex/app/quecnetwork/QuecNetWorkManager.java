/*
 * Keeps one shared instance that stores the Application given to init and passes it on to the
 * network control and common managers; getGlobalContext returns null until init has run.
 */
package com.galrenex.app.quecnetwork;

import android.app.Application;

import com.galrenex.app.common.tools.utils.QuecCommonManager;
import com.galrenex.app.quecnetwork.utils.QuecNetWorkControl;

public class QuecNetWorkManager {

    private static QuecNetWorkManager instance = null;

    private Application globalContext;

    public Application getGlobalContext() {
        return globalContext;
    }

    private QuecNetWorkManager() {

    }

    /**
     * The null check is repeated inside the lock so that two threads which both saw null still
     * create only one instance.
     */
    public static QuecNetWorkManager getInstance() {
        if (instance == null) {
            synchronized (QuecNetWorkManager.class) {
                if (instance == null) {
                    instance = new QuecNetWorkManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.globalContext = application;
        QuecNetWorkControl.getInstance().init(application);
        QuecCommonManager.getInstance().init(application);
    }
}
