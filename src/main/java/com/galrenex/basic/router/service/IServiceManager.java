/*
 * Contract for registering service classes under string keys and retrieving their instances by
 * key.
 */
package com.galrenex.basic.router.service;

import android.content.Context;

import com.galrenex.basic.router.service.iService.IService;

public interface IServiceManager {

    boolean register(String key, Class<? extends IService> clazz);
    <T extends IService> T getService(Context context,String key);
}
