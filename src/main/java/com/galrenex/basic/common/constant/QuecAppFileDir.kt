/*
 * Builds fixed storage paths the first time this object is used. Most are subfolders of the base
 * app's private files directory, for images, downloads, panels, panel languages and logs. One
 * points at the shared DCIM directory instead.
 */
package com.galrenex.basic.common.constant

import android.os.Environment
import com.galrenex.basic.common.base.QuecBaseApp
import java.io.File

/**
 * Every value is computed on first access, so QuecBaseApp.getInstance() must already return the
 * running application by then.
 */
object QuecAppFileDir {
    //app根目录文件
    val APP_BASE_CACHE_PAHT: String? = QuecBaseApp.getInstance().filesDir?.path

    //图片路径
    val IMAGE_PATH = APP_BASE_CACHE_PAHT + File.separator +"images/"

    /**
     * Resolves the shared DCIM directory, so unlike the other paths it does not depend on the
     * app's files directory.
     */
    private val SYSTEM_IMAGE_PATH = File.separator+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)?.absolutePath
    val EXTERNAL_IMAGE_PATH = SYSTEM_IMAGE_PATH

    //下载路径
    val DOWNLOAD_CACHE_PATH = APP_BASE_CACHE_PAHT + File.separator + "file"

    //面板下载路径
    val PANEL_DOWNLOAD_CACHE_PATH = APP_BASE_CACHE_PAHT + File.separator + "panel"

    //面板语言
    val PANEL_LANGUAGE_CACHE_PATH = APP_BASE_CACHE_PAHT + File.separator + "panel-language"

    //日志路径
    val LOG_CACHE_PATH = APP_BASE_CACHE_PAHT + File.separator + "xlog"
}
