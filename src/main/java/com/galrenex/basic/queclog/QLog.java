/*
 * Static logging facade for five levels (v, d, i, w, e). Each level checks its QLogConfig switch
 * and drops null messages. It then either hands tag and text to QLogConfig.callback or, when no
 * callback is set, normalizes the tag through QLogManager.INSTANCE and writes to Android logcat
 * and the xlog file writer, each gated by its own flag. The short overloads fill in
 * QLogConfig.defaultTag and set both flags to true. trace and the Throwable overloads turn every
 * stack frame into a separate error-level line.
 */
package com.galrenex.basic.queclog;

import android.util.Log;

import java.util.List;

/**
 * 统一的日志入口
 * 是否输出由 QLogConfig 控制，设置了 callback 时交由 callback 处理
 */
public class QLog {

    /**
     * Level keys handed to QLogManager.getMsg and getMsgList when building file entries; logcat
     * never receives them.
     */
    private static final String LOGV = "logv";//输出详细信息
    private static final String LOGD = "logd";//输出调试信息
    private static final String LOGI = "logi";//输出一般信息
    private static final String LOGW = "logw";//输出警告信息
    private static final String LOGE = "loge";//输出错误信息

    /**
     * defaultTag is read on every call, so changing it in QLogConfig affects all later calls that
     * omit a tag.
     */
    public static void d(String msg) {
        d(QLogConfig.defaultTag,msg);
    }

    public static void e(String msg) {
        e(QLogConfig.defaultTag,msg);
    }

    public static void i(String msg) {
        i(QLogConfig.defaultTag,msg);
    }

    public static void v(String msg) {
        v(QLogConfig.defaultTag,msg);
    }

    public static void w(String msg) {
        w(QLogConfig.defaultTag,msg);
    }

    /**
     * An empty prefix makes the tag exactly "Quec_trace_ ", with the trailing space kept.
     */
    public static void trace(){
        QLog.trace("");
    }
    public static void trace(String msgPrefix) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Every frame after the first four, down to the thread's root frame, becomes its own
        // error-level entry.
        for (int i = 0; i < elements.length; i++) {
            //跳过前 4 层调用栈（getStackTrace 及日志方法自身）
            if (i < 4) {
                continue;
            }
            String fullClassName = elements[i].getClassName();
            // lastIndexOf returns -1 when there is no package, and +1 turns that into 0, so the
            // whole name is kept; "com.a.Foo" gives "Foo".
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = elements[i].getMethodName();
            int lineNumber = elements[i].getLineNumber();
            StringBuilder sb = new StringBuilder();
            sb.append(fullClassName)
                    .append(":")
                    .append(methodName)
                    .append("(").append(className)
                    .append(".java")
                    .append(":").append(lineNumber).append(")");
            // Going through e(tag,msg) means each frame obeys isShowE, the callback and both
            // console and file output.
            e("Quec_trace_ "+msgPrefix,sb.toString());
        }
    }


    /**
     * 打印普通日志
     */
    public static void d(String tag, String msg) {
        // The two-argument forms always request both console and file output.
        d(tag,msg,true,true);
    }

    /**
     * 打印错误类型日志
     */
    public static void e(String tag, String msg) {
        e(tag,msg,true,true);
    }

    /**
     * 打印信息类型日志
     */
    public static void i(String tag, String msg) {
        i(tag,msg,true,true);
    }


    /**
     * 打印普通日志
     */
    public static void d(String tag, String msg,boolean printToConsole,boolean writeToFile) {
        // Both the level switch and the null check run before the callback, so the callback never
        // sees disabled levels or null text.
        if (!QLogConfig.isShowD || msg == null) {
            return;
        }
        // A callback takes over completely: the console and file flags are ignored and the tag
        // reaches it without getTag.
        if (QLogConfig.callback != null){
            QLogConfig.callback.d(tag,msg);
            return;
        }
        QLogManager qLogManager = QLogManager.INSTANCE;
        // The tag is rewritten once so that the console line and the file entry carry the same
        // tag.
        tag = qLogManager.getTag(tag);
        // Console output needs both the manager's global switch and this call's flag.
        if (qLogManager.getConsoleOpen() && printToConsole){
            Log.d(tag,msg);
        }
        if (writeToFile){
            // The comparison is strict. If the limit were 1000, a 1000-character message is
            // written as one getMsg entry, while 1001 characters go through getMsgList and are
            // written entry by entry, in list order.
            if (msg.length()>qLogManager.getMAX_BUFFER_SIZE()){
                List<String> logitem = qLogManager.getMsgList(LOGD, tag, msg);
                for (String s : logitem) {
                    com.tencent.mars.xlog.Log.d(tag, s);
                }
            }else {
                com.tencent.mars.xlog.Log.d(tag, qLogManager.getMsg(LOGD, tag, msg));
            }
        }
    }

    /**
     * 打印错误类型日志
     */
    public static void e(String tag, String msg,boolean printToConsole,boolean writeToFile) {
        // Same flow as the debug variant, gated by isShowE and sent to the error level of logcat
        // and xlog.
        if (!QLogConfig.isShowE || msg == null) {
            return;
        }
        if (QLogConfig.callback != null){
            QLogConfig.callback.e(tag,msg);
            return;
        }
        QLogManager qLogManager = QLogManager.INSTANCE;
        tag = qLogManager.getTag(tag);
        if (qLogManager.getConsoleOpen() && printToConsole){
            Log.e(tag,msg);
        }
        if (writeToFile){
            if (msg.length()>qLogManager.getMAX_BUFFER_SIZE()){
                List<String> logitem = qLogManager.getMsgList(LOGE, tag, msg);
                for (String s : logitem) {
                    com.tencent.mars.xlog.Log.e(tag, s);
                }
            }else {
                com.tencent.mars.xlog.Log.e(tag, qLogManager.getMsg(LOGE, tag, msg));
            }
        }
    }

    /**
     * 打印信息类型日志
     */
    public static void i(String tag, String msg,boolean printToConsole,boolean writeToFile) {
        // Same flow as the debug variant, gated by isShowI and sent to the info level.
        if (!QLogConfig.isShowI || msg == null) {
            return;
        }
        if (QLogConfig.callback != null){
            QLogConfig.callback.i(tag,msg);
            return;
        }
        QLogManager qLogManager = QLogManager.INSTANCE;
        tag = qLogManager.getTag(tag);
        if (qLogManager.getConsoleOpen() && printToConsole){
            Log.i(tag,msg);
        }
        if (writeToFile){
            if (msg.length()>qLogManager.getMAX_BUFFER_SIZE()){
                List<String> logitem = qLogManager.getMsgList(LOGI, tag, msg);
                for (String s : logitem) {
                    com.tencent.mars.xlog.Log.i(tag, s);
                }
            }else {
                com.tencent.mars.xlog.Log.i(tag, qLogManager.getMsg(LOGI, tag, msg));
            }
        }
    }
    /**
     * 打印详细日志
     */
    public static void v(String tag, String msg) {
        v(tag,msg,true,true);
    }
    /**
     * 打印详细日志
     */
    public static void v(String tag, String msg,boolean printToConsole,boolean writeToFile) {
        // Same flow as the debug variant, gated by isShowV and sent to the verbose level.
        if (!QLogConfig.isShowV || msg == null) {
            return;
        }
        if (QLogConfig.callback != null){
            QLogConfig.callback.v(tag,msg);
            return;
        }
        QLogManager qLogManager = QLogManager.INSTANCE;

        tag = qLogManager.getTag(tag);
        if (qLogManager.getConsoleOpen() && printToConsole){
            Log.v(tag,msg);
        }
        if (writeToFile){
            if (msg.length()>qLogManager.getMAX_BUFFER_SIZE()){
                List<String> logitem = qLogManager.getMsgList(LOGV, tag, msg);
                for (String s : logitem) {
                    com.tencent.mars.xlog.Log.v(tag, s);
                }
            }else {
                com.tencent.mars.xlog.Log.v(tag, qLogManager.getMsg(LOGV, tag, msg));
            }

        }
    }

    /**
     * 打印警告类型日志
     */
    public static void w(String tag, String msg) {
        w(tag,msg,true,true);
    }

    /**
     * 打印警告类型日志
     */
    public static void w(String tag, String msg,boolean printToConsole,boolean writeToFile) {
        // Same flow as the debug variant, gated by isShowW and sent to the warning level.
        if (!QLogConfig.isShowW || msg == null) {
            return;
        }
        if (QLogConfig.callback != null){
            QLogConfig.callback.w(tag,msg);
            return;
        }
        QLogManager qLogManager = QLogManager.INSTANCE;
        tag = qLogManager.getTag(tag);

        if (qLogManager.getConsoleOpen() && printToConsole){
            Log.w(tag,msg);
        }
        if (writeToFile){
            if (msg.length()>qLogManager.getMAX_BUFFER_SIZE()){
                List<String> logitem = qLogManager.getMsgList(LOGW, tag, msg);
                for (String s : logitem) {
                    com.tencent.mars.xlog.Log.w(tag, s);
                }
            }else {
                com.tencent.mars.xlog.Log.w(tag, qLogManager.getMsg(LOGW, tag, msg));
            }
        }
    }

    /**
     * 打印错误日志
     *
     * @param e 异常
     */
    public static void e(Throwable e) {
        e(QLogConfig.defaultTag,e);
    }

    /**
     * 打印错误日志
     *
     * @param e 异常
     */

    public static void e(String tag, Throwable e) {
        // A null throwable is ignored, just like a null message.
        if (!QLogConfig.isShowE || e == null) {
            return;
        }
        if (QLogConfig.callback != null){
            // The header uses Throwable.toString, which is the class name followed by the message
            // if there is one.
            QLogConfig.callback.e(tag,"Error: " + e);

        }else {
            // Without a callback, this path goes through e(tag,msg), so getTag, the console switch
            // and file writing all apply.
            QLog.e(tag,"Error: " + e);

        }
        // Frames are logged innermost first, one entry each, in the order getStackTrace returns
        // them.
        for (StackTraceElement element : e.getStackTrace()) {
            if (QLogConfig.callback != null){
                QLogConfig.callback.e(tag,element.toString());
            }else {
                QLog.e(tag,element.toString());
            }
        }

        // Only the direct cause's frames are logged, each prefixed "Cause: ". The cause's own
        // message and any deeper causes are not printed.
        Throwable cause = e.getCause();
        if (cause != null) {
            for (StackTraceElement element : cause.getStackTrace()){
                if (QLogConfig.callback != null){
                    QLogConfig.callback.e(tag,"Cause: " + element.toString());
                }else {
                    QLog.e(tag,"Cause: " + element.toString());
                }
            }
        }
    }

}
