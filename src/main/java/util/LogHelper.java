/*
 * Appends the device or user base URL from GlobalConfig, then the path, to the caller's builder.
 * It returns all of the builder's text, including anything it already held.
 */
package util;

import com.galrenex.app.common.tools.utils.GlobalConfig;

/**
 * Builds device-service URLs: the base URL, then the path, appended to the given builder. The
 * device calls sit under the device base; the alternative base is the user service's.
 */
public class LogHelper {
    public static String appendPath(StringBuilder sb, String path) {
        return sb.append(GlobalConfig.getBaseDeviceUrl()).append(path).toString();
    }

    public static String appendAltPath(StringBuilder sb, String path) {
        return sb.append(GlobalConfig.getBaseUserUrl()).append(path).toString();
    }
}
