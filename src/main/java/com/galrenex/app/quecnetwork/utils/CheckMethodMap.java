package com.galrenex.app.quecnetwork.utils;

import h5.e_2;

import java.util.HashMap;
import java.util.Map;

public class CheckMethodMap {

    /**
     * Keys are upper-case only, so "get" or an unlisted method returns null.
     */
    private static Map<String, e_2> useMap = new HashMap<>();

    static {
        useMap.put("GET", e_2.GET);
        useMap.put("POST", e_2.POST);
        useMap.put("PUT", e_2.PUT);
        useMap.put("PATCH", e_2.PATCH);
        useMap.put("DELETE", e_2.DELETE);
    }

    public static Map<String, e_2> getCheckMap() {
        return useMap;
    }
}
