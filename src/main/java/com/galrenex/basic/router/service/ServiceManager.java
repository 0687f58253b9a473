/*
 * Maps string keys to IService classes and creates at most one instance per class, on demand.
 * register only records the class. getService resolves the key to a class, returns the cached
 * instance, or builds one through the public no-argument constructor and calls init(context)
 * before caching it. Keys registered with the same class share one instance.
 */
package com.galrenex.basic.router.service;

import android.content.Context;

import com.galrenex.basic.queclog.QLog;
import com.galrenex.basic.router.service.iService.IService;
import com.galrenex.basic.router.ui.RouteManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 1 先用 register 注册，
 * 2 首次 getService 时通过反射创建实例并调用 init，反射失败时打印异常
 */
public class ServiceManager implements IServiceManager{

    public static final String TAG = "ServiceManager";

    private static ServiceManager instance;

    private Map<String, Class<? extends IService>> serviceClazzMap = new HashMap<>();
    private Map<Class<? extends IService>,IService> serviceMap = new HashMap<>();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (RouteManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean register(String key,Class<? extends IService> clazz) {
        // Registering an existing key replaces its class, but any instance already created from
        // the old class stays in serviceMap; the method always returns true.
        serviceClazzMap.put(key,clazz);
        QLog.i(TAG,"成功注册服务（"+key+"，"+clazz+"）");
        return true;
    }


    @Override
    public <T extends IService> T getService(Context context,String key) {
        // An unknown key logs an error and yields null.
        if (!serviceClazzMap.containsKey(key)){
            QLog.e(TAG,"ServiceManager not service "+key);
            return null;
        }
        Class<? extends IService> serviceClass = serviceClazzMap.get(key);
        // The cache is keyed by class, not by key, which is why keys sharing a class share one
        // instance.
        IService service = serviceMap.get(serviceClass);
        if (service == null){
            try {
                // getConstructor finds only a public no-argument constructor; without one, the
                // exception is caught and printed.
                Constructor<? extends IService> declaredConstructor = serviceClass.getConstructor();
                service = declaredConstructor.newInstance();
                service.init(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If construction failed, null is stored and the next call tries again. If only init
            // threw, the constructed instance is cached and returned as is.
            serviceMap.put(serviceClass,service);
        }
        // The cast is unchecked, so choosing the wrong T fails with ClassCastException where the
        // caller assigns the result.
        return (T)service;
    }
}
