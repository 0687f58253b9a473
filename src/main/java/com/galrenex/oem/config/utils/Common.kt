/*
 * Small logging helpers that silently drop null messages and pass the rest to QLog at debug, error
 * or info level, under a default tag.
 */
package com.galrenex.oem.config.utils

import com.galrenex.basic.queclog.QLog

fun logD(
    msg: String?, tag: String = "QuecOemConfig"
) {
    msg ?: return
    QLog.d(tag, msg)
}

fun logE(e: String?, tag: String = "QuecOemConfig") {
    e ?: return
    QLog.e(tag, e)
}

fun logI(e: String?, tag: String = "QuecOemConfig") {
    e ?: return
    QLog.i(tag, e)
}

fun logE(e: Exception?, tag: String = "QuecOemConfig") {
    e ?: return
    QLog.e(tag, e.toString())
}
