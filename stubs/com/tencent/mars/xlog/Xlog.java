// Stand-in for Tencent mars xlog's Xlog appender: its native library cannot load off-device.
// Written from the callers (QLogManager) only. Lines "[yyyy-MM-dd HH:mm:ss.SSS][L][tag] message" are
// appended as plain UTF-8 text to <logDir>/<namePrefix>_<yyyyMMdd>.xlog (the directory is created);
// when a line would push a non-empty file past the max size, writing moves on to
// <namePrefix>_<yyyyMMdd>_1.xlog, _2, ... Every line is written synchronously under one lock, so the
// async mode behaves like sync and flushing has nothing to do. Not implemented: encryption (the
// public key is accepted and ignored), compression, the cache dir and cache days. I/O errors drop the line.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int AppednerModeAsync = 0;
    public static final int ZLIB_MODE = 0;

    public static class XLogConfig {
        public int level;
        public int mode;
        public String logdir;
        public String nameprefix;
        public String pubkey;
        public int compressmode;
        public int compresslevel;
        public String cachedir;
        public int cachedays;
    }

    private static final Object LOCK = new Object();
    private static boolean opened;
    private static int minLevel;
    private static String logDir;
    private static String prefix;
    private static long maxFileSize; // 0 = unlimited
    private static String day;       // yyyyMMdd of the current file
    private static int index;        // rotation suffix of the current file, 0 = none

    /**
     * isLoadLib is ignored here, so no native library is ever loaded, whereas Mars's own Xlog.open
     * loads its native libraries before opening when isLoadLib is true.
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String nameprefix, String pubkey) {
        synchronized (LOCK) {
            Xlog.minLevel = level;
            Xlog.logDir = logDir;
            Xlog.prefix = nameprefix;
            Xlog.day = null;
            Xlog.opened = true;
        }
    }

    /** The instance pointer is ignored; there is a single appender. */
    public void setMaxFileSize(long logInstancePtr, long maxSize) {
        synchronized (LOCK) {
            maxFileSize = maxSize;
        }
    }

    @Override
    public void log(int level, String tag, String msg) {
        synchronized (LOCK) {
            if (!opened || level < minLevel || logDir == null || logDir.isEmpty()) return;
            Date now = new Date();
            String line = "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "]["
                    + "VDIWE".charAt(level) + "][" + tag + "] " + msg + "\n";
            byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            if (!today.equals(day)) {
                day = today;
                index = 0;
            }
            File dir = new File(logDir);
            dir.mkdirs();
            File f;
            while (true) { // skip files that are full, also those left by an earlier run
                f = new File(dir, prefix + "_" + day + (index == 0 ? "" : "_" + index) + ".xlog");
                if (maxFileSize <= 0 || f.length() == 0 || f.length() + bytes.length <= maxFileSize) break;
                index++;
            }
            try (FileOutputStream out = new FileOutputStream(f, true)) {
                out.write(bytes);
            } catch (IOException ignored) {
                // the line is dropped
            }
        }
    }

    /** Stops file output until the next open. */
    @Override
    public void appenderClose() {
        synchronized (LOCK) {
            opened = false;
        }
    }

    /** Nothing is buffered: every line is already written. */
    @Override
    public void appenderFlush(boolean isSync) {
    }
}
