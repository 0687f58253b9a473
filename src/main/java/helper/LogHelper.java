package helper;

import com.galrenex.app.common.tools.utils.GlobalConfig;

/**
 * Builds user-service URLs: the user base URL, then the path, appended to the given builder.
 */
public class LogHelper {
    public static String buildUrl(StringBuilder sb, String path) {
        return sb.append(GlobalConfig.getBaseUserUrl()).append(path).toString();
    }

    public static String appendToString(StringBuilder sb, String path) {
        return buildUrl(sb, path);
    }
}
