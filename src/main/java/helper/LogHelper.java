/*
 * Both URL methods append to the caller's builder without clearing it, so any text already there
 * comes before the user base URL.
 */
package helper;

import com.galrenex.app.common.tools.utils.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds user-service URLs: the user base URL, then the path, appended to the given builder. Also
 * builds the request parameter maps, which callers add further entries to.
 */
public class LogHelper {
    public static String buildUrl(StringBuilder sb, String path) {
        return sb.append(GlobalConfig.getBaseUserUrl()).append(path).toString();
    }

    public static String appendToString(StringBuilder sb, String path) {
        // Delegates entirely to buildUrl, with the same result.
        return buildUrl(sb, path);
    }

    public static Map<String, String> singleMap(String key, String value) {
        // A HashMap, so callers may keep adding entries, and iteration order need not follow
        // insertion.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static Map<String, String> mapOf(String key1, String value1, String key2, String value2) {
        Map<String, String> map = singleMap(key1, value1);
        // If key2 equals key1, value2 replaces value1 and the map holds one entry.
        map.put(key2, value2);
        return map;
    }
}
