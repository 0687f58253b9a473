// Stand-in for Tencent mars xlog's Log facade: the native xlog library cannot load off-device.
// Written from the callers (QLogManager, QLog) only. Each call is echoed through android.util.Log
// when the console is open, and handed to the implementation set with setLogImp (Xlog).
package com.tencent.mars.xlog;

public class Log {
    /** What setLogImp accepts; Xlog implements it. Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error. */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleOpen = true;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) imp.appenderClose();
    }

    public static void appenderFlush() {
        appenderFlushSync(false);
    }

    public static void appenderFlushSync(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) imp.appenderFlush(isSync);
    }

    public static void v(String tag, String msg) { log(0, tag, msg); }

    public static void d(String tag, String msg) { log(1, tag, msg); }

    public static void i(String tag, String msg) { log(2, tag, msg); }

    public static void w(String tag, String msg) { log(3, tag, msg); }

    public static void e(String tag, String msg) { log(4, tag, msg); }

    private static void log(int level, String tag, String msg) {
        if (consoleOpen) android.util.Log.println(android.util.Log.VERBOSE + level, tag, String.valueOf(msg));
        LogImp imp = logImp;
        if (imp != null) imp.log(level, tag, msg);
    }
}
