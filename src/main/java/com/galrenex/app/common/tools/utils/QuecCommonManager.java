/*
 * Singleton that keeps the user domain, domain secret, login and refresh tokens and service type
 * in UserModulePreferences, one CommonConstant key each. Every save or config method writes its
 * key at once and every getter reads it back with a default, so this object caches nothing. init
 * is an instance method, so it is called as getInstance().init(application).
 */
package com.galrenex.app.common.tools.utils;

import android.app.Application;

import com.galrenex.basic.foundation.constant.CommonConstant;
import com.galrenex.basic.foundation.utils.UserModulePreferences;

/**
 * init forwards the Application to UserModulePreferences.init ahead of any read or write here.
 */
public class QuecCommonManager {
    /**
     * Set once by getInstance; the private constructor leaves no other way to create one.
     */
    private static QuecCommonManager instance;

    public void init(Application application){
        UserModulePreferences.init(application);
    }

    private QuecCommonManager() {
    }

    public static QuecCommonManager getInstance() {
        if (instance == null) {
            synchronized (QuecCommonManager.class) {
                // Second check under the lock stops two threads that passed the first one from
                // each creating an instance.
                if (instance == null) {
                    instance = new QuecCommonManager();
                }
            }
        }
        return instance;
    }

    public void configUserDomain(String userDomain){
        // Overwrites any earlier value; GlobalConfig.getUserDomain reads it back on every call.
        UserModulePreferences.getInstance().update(CommonConstant.USER_DOMAIN, userDomain);
    }

    public void configDomainSecret(String domainSecret){
        UserModulePreferences.getInstance().update(CommonConstant.DOMAIN_SECRET, domainSecret);
    }

    /**
     * saveToken and saveRefreshToken write separate keys, so each must be updated on its own when
     * tokens change.
     */
    public void saveToken(String token){
        UserModulePreferences.getInstance().update(CommonConstant.LOGIN_TOKEN, token);
    }

    public void saveRefreshToken(String refreshToken){
        UserModulePreferences.getInstance().update(CommonConstant.REFRESH_TOKEN, refreshToken);
    }

    /**
     * 获取当前环境类型
     */
    public int getServiceType(){
        // Returns 0 when no service type was ever stored.
        return UserModulePreferences.getInstance().get(CommonConstant.SERVICE_TYPE,0);
    }

    /**
     * Pairs with getServiceType, which returns the stored int as saved.
     */
    public void configServiceType(int serviceType){
        UserModulePreferences.getInstance().update(CommonConstant.SERVICE_TYPE, serviceType);
    }

    /**
     * 获取用户的DomainSecret
     */
    public String getDomainSecret() {
            // These getters return an empty string, not null, for a key never saved.
            return UserModulePreferences.getInstance().get(CommonConstant.DOMAIN_SECRET, "");
    }

    public String getUserDomain(){
            return UserModulePreferences.getInstance().get(CommonConstant.USER_DOMAIN, "");
    }

    /**
     * Reads back the value last passed to saveToken.
     */
    public String getToken(){
        return UserModulePreferences.getInstance().get(CommonConstant.LOGIN_TOKEN, "");
    }

    public String getRefreshToken(){
        return UserModulePreferences.getInstance().get(CommonConstant.REFRESH_TOKEN, "");
    }

}
