/*
 * Sets up Tencent Mars xlog as the log backend and builds the header and footer text placed around
 * logged messages. init(context) derives log and cache directories under filesDir and a file name
 * prefix from the current process name. It then hands off to init(context, config), which stores
 * the application context and directories, opens the appender and installs Xlog as the Log
 * implementation. getMsg and getMsgList need that second init to have run, because getMsgBegin
 * dereferences mContext for the package name and version. close and flush pass straight through to
 * the xlog appender.
 */
package com.galrenex.basic.queclog

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.TextUtils

import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog

object QLogManager {
    private val TAG = "QLogManager"
    private const val PUBLIC_KEY =
            "f898b20d0840f0d8f796445d2456317750ef4f8d4d796e8c7b1b797b9cb02e9489ec2944cf00e5322f9af365eaa94f1bbb0e98e0adc47ba0978dfe91d9b96b7a"
    /**
     * Megabytes: 9 becomes 9 * 1024 * 1024 = 9437184 bytes in setMaxFileSize.
     */
    private const val MAX_FILE_SIZE = 9L

    // 缓冲区大小
    val MAX_BUFFER_SIZE = 4 * 1024

    var consoleOpen = false

    // 日志路径
    var logdir: String=""
        /**
         * Only init assigns the directories, copying them from the config it opens with.
         */
        private set

    // 日志缓存路径
    var cachedir: String = ""
        private set

    // 用户id
    var userId: String = ""

    /**
     * Set by init; getMsgBegin needs it non-null.
     */
    private var mContext: Application? = null

    /**
     * The directories are "xlog/log" and "xlog/cache" under the filesDir path.
     */
    fun init(context: Context) {
        val dirName = context.filesDir.path
        val dir1 = "$dirName/xlog/log"
        val dir2 = "$dirName/xlog/cache"
        val xlogConfig = Xlog.XLogConfig()
        xlogConfig.level = 0
        xlogConfig.mode = Xlog.AppednerModeAsync
        xlogConfig.logdir = dir1
        // The main process has the package name as its process name and uses the default tag
        // alone. Other processes get a prefix: "com.a.b:svc.core" yields "coresvc" + defaultTag.
        // If the own pid is not found, the name is "", which differs from the package name, but
        // the spliced prefix is "" too.
        if (TextUtils.equals(getPidName(context), context.packageName)) {
            xlogConfig.nameprefix = QLogConfig.defaultTag
        } else {
            xlogConfig.nameprefix = getPidSpliceName(getPidName(context)) + QLogConfig.defaultTag
        }
        xlogConfig.pubkey = PUBLIC_KEY
        xlogConfig.compressmode = Xlog.ZLIB_MODE
        xlogConfig.compresslevel = 0
        xlogConfig.cachedir = dir2
        xlogConfig.cachedays = 0
        init(context, xlogConfig)
    }

    fun init(context: Context, xlogConfig: Xlog.XLogConfig) {
        mContext = context.applicationContext as Application
        logdir = xlogConfig.logdir
        cachedir = xlogConfig.cachedir
        Xlog.open(
                true,
                xlogConfig.level,
                xlogConfig.mode,
                xlogConfig.cachedir,
                xlogConfig.logdir,
                xlogConfig.nameprefix,
                xlogConfig.pubkey
        )
        val xlog = Xlog()
        // Caps each log file at 9 MB.
        xlog.setMaxFileSize(0, MAX_FILE_SIZE * 1024 * 1024L)

        Log.setLogImp(xlog)
        // Console echo is turned off, so messages go only to the xlog files.
        Log.setConsoleLogOpen(false)
    }

    /**
     * Keeps the text after the last ":". If that text has dots, it joins the segments in reverse
     * order with no separator, so "a.b.c" gives "cba". Empty input gives "".
     */
    private fun getPidSpliceName(str: String): String {
        var pidStr = str
        var pidName = ""
        if (TextUtils.isEmpty(pidStr)) return pidName
        if (pidStr.contains(":")) {
            val name = pidStr.split(":")
            pidStr = name[name.size - 1]
        }
        if (pidStr.contains(".")) {
            val nameArr = pidStr.split(".")
            for (n in nameArr) {
                pidName = n + pidName
            }
            return pidName
        }
        return pidStr
    }

    private fun getPidName(context: Context): String {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val myPid = Process.myPid()
        // Scans the running processes for this pid and returns that process's name.
        for (pi in manager.runningAppProcesses) if (pi.pid == myPid) return pi.processName
        return ""
    }

    private fun getVersionName(context: Context): String? {
        val pm = context.packageManager
        try {
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // On lookup failure the error is logged and null is returned, which getMsgBegin
            // appends as the text "null".
            QLog.e("Quec_getVersionName", e)
        }
        return null
    }

    fun getTag(tag: String): String {
        // An empty tag falls back to the configured default tag.
        return if (TextUtils.isEmpty(tag)) QLogConfig.defaultTag else tag
    }

    /**
     * Ignores its arguments; the footer is always a newline followed by "[LogEnd]".
     */
    private fun getMsgEnd(tagLevel: String, tag: String, msg: String): String {
        val sbEnd = StringBuilder()
        sbEnd.append("\n")
        sbEnd.append("[LogEnd]")
        return sbEnd.toString()
    }

    private fun getMsgBegin(tagLevel: String, tag: String, msg: String): String {
        val sbBegin = StringBuilder()
        // trimIndent drops the leading and trailing blank lines and the indentation, leaving
        // "[LogBegin][" + userId, which the next append closes. The full header reads
        // [LogBegin][user][package][version][millis][Android][model,release][level][tag], then a
        // newline and the message.
        sbBegin.append("\n    [LogBegin][$userId\n    ".trimIndent())
        sbBegin.append("]")
        sbBegin.append("[").append(mContext!!.packageName).append("]")
        sbBegin.append("[").append(getVersionName(mContext!!)).append("]")
        sbBegin.append("[").append(System.currentTimeMillis()).append("]")
        sbBegin.append("[").append("Android").append("]")
        sbBegin.append("[").append(Build.MODEL).append(",").append(Build.VERSION.RELEASE)
        sbBegin.append("]")
        sbBegin.append("[").append(tagLevel).append("]").append("[").append(tag).append("]")
        sbBegin.append("\n").append(msg)
        return sbBegin.toString()
    }

    /**
     * Whole message in one string: header, message, then footer.
     */
    fun getMsg(tagLevel: String, tag: String, msg: String): String {
        val msgBegin = getMsgBegin(tagLevel, tag, msg)
        val msgEnd = getMsgEnd(tagLevel, tag, msg)
        return msgBegin + msgEnd
    }

    /**
     * Splits msg into chunks of MAX_BUFFER_SIZE (4096) UTF-16 characters. A 9000-character message
     * gives chunks 0–4096, 4096–8192 and 8192–9000. The first chunk is then replaced by the header
     * plus that chunk, and the footer is appended, giving 4 entries.
     */
    fun getMsgList(tagLevel: String, tag: String, msg: String): List<String> {
        val msgList = mutableListOf<String>()
        var start = 0
        var end = MAX_BUFFER_SIZE
        while (start < msg.length) { // 每次最大可传送MAX_BUFFER_SIZE字节
            if (end > msg.length) end = msg.length
            val result = msg.substring(start, end)
            msgList.add(result) // 保存分割的消息
            start += MAX_BUFFER_SIZE
            end += MAX_BUFFER_SIZE
        }
        val msgBegin = getMsgBegin(tagLevel, tag, msgList[0])
        val msgEnd = getMsgEnd(tagLevel, tag, msg)
        msgList[0] = msgBegin
        msgList.add(msgEnd)
        return msgList
    }

    fun close() {
        Log.appenderClose()
    }

    /**
     * isSync chooses whether the flush waits for buffered logs to be written.
     */
    fun flush(isSync: Boolean) {
        Log.appenderFlushSync(isSync)
    }

    fun flush() {
        Log.appenderFlush()
    }
}
