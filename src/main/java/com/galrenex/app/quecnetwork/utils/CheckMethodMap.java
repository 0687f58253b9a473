/*
 * Maps upper-case HTTP method names to xUtils HttpMethod values through a static map filled once
 * when the class loads.
 */
package com.galrenex.app.quecnetwork.utils;

import org.xutils.http.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class CheckMethodMap {

    private static Map<String, HttpMethod> useMap = new HashMap<>();

    static {
        useMap.put("GET", HttpMethod.GET);
        useMap.put("POST", HttpMethod.POST);
        useMap.put("PUT", HttpMethod.PUT);
        useMap.put("PATCH", HttpMethod.PATCH);
        useMap.put("DELETE", HttpMethod.DELETE);
    }

    /**
     * Returns the shared map itself, so a caller's change reaches every later lookup; keys are
     * case-sensitive, so a lower-case name gets null.
     */
    public static Map<String, HttpMethod> getCheckMap() {
        return useMap;
    }
}
