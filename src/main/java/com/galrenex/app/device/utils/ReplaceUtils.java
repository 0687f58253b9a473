/*
 * Both methods rename pk and dk to productKey and deviceKey, returning new text or a new map and
 * leaving the input unchanged.
 */
package com.galrenex.app.device.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The cloud timer API names a device productKey and deviceKey, where the beans say pk and dk:
 * these rename the keys, in JSON text or in a parameter map.
 */
public class ReplaceUtils {
    public static String replaceDkAndPk(String json) {
        // Plain text replacement: only keys written exactly as "pk": with no space before the
        // colon are renamed, including such text inside string values.
        return json.replace("\"pk\":", "\"productKey\":").replace("\"dk\":", "\"deviceKey\":");
    }

    public static Map<String, String> replaceDkAndPk(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Other keys pass through unchanged. If params holds both pk and productKey, whichever
            // comes later in iteration order wins.
            String key = e.getKey().equals("pk") ? "productKey" : e.getKey().equals("dk") ? "deviceKey" : e.getKey();
            map.put(key, e.getValue());
        }
        return map;
    }
}
