/*
 * Exposes Kotlin's File.copyTo to Java callers, where @JvmOverloads lets them omit overwrite and
 * bufferSize.
 */
package com.galrenex.basic.common.utils

import java.io.File
import java.io.IOException

/**
 *说明:与原生交互通用扩展
 */
object QuecBridgeExt {

    /**
     * 文件拷贝到指定地址
     */
    @JvmOverloads
    @Throws(IOException::class)
    fun fileCopyTo(resource: File, target: File, overwrite: Boolean = false, bufferSize: Int = DEFAULT_BUFFER_SIZE): File {
         // Throws FileAlreadyExistsException if target exists and overwrite is false, and returns
         // target on success.
         return resource.copyTo(target, overwrite, bufferSize)
    }

}
