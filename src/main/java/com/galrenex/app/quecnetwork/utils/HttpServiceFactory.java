/*
 * Serves as a single shared registry: a static block registers one HttpServiceManager and one
 * IHttpNetService implementation, keyed by the interface's class name, and getService looks them
 * up. Static initializers run in source order, so services is filled before the instance field is
 * created.
 */
package com.galrenex.app.quecnetwork.utils;

import com.galrenex.app.quecnetwork.httpservice.HttpServiceManager;
import com.galrenex.app.quecnetwork.httpservice.IHttpNetService;
import com.galrenex.app.quecnetwork.httpservice.IHttpNetServiceImpl;
import com.galrenex.app.quecnetwork.httpserviceImpl.HttpServiceManagerImpl;

import java.util.HashMap;
import java.util.Map;

public class HttpServiceFactory {
    private static Map<String, Object> services = new HashMap<>();

    static {
        services.put(HttpServiceManager.class.getName(), new HttpServiceManagerImpl());
        services.put(IHttpNetService.class.getName(), new IHttpNetServiceImpl());
    }


    public static HttpServiceFactory getInstance() {
        return instance;
    }

    private static HttpServiceFactory instance = new HttpServiceFactory();

    private HttpServiceFactory() {

    }

    /**
     * An unregistered class yields null, not an exception.
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        try {
            return (T) services.get(serviceClass.getName());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Map<String, String> requestHeaders = new HashMap<>();

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /**
     * Replaces the reference, so a map obtained earlier from getRequestHeaders no longer reflects
     * the stored one.
     */
    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }
}
