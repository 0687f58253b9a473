/*
 * Holds global logging settings as public static fields that any code may change at runtime.
 */
package com.galrenex.basic.queclog;

/**
 * QLog's switches: the default tag, one switch a level, and a callback that takes over all output.
 */
public class QLogConfig {
    public static String defaultTag = "QLog";

    public static boolean isShowD = true;
    public static boolean isShowE = true;
    public static boolean isShowI = true;
    public static boolean isShowV = true;
    public static boolean isShowW = true;

    /**
     * Null by default.
     */
    public static Callback callback;

    /**
     * One method per level, each receiving the tag and the message text.
     */
    public interface Callback {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void i(String tag, String msg);

        void v(String tag, String msg);

        void w(String tag, String msg);
    }
}
