/*
 * A Glide listener for file loads that logs load failures and returns false from both callbacks.
 * Returning false leaves Glide's normal target handling in place. The path and external flag are
 * kept as constructor properties for callers; neither callback here reads them.
 */
package com.galrenex.basic.common.interfaces

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrenex.basic.queclog.QLog
import java.io.File

class DefaultGlideRequestListener(
    var path: String? = "",
    val external: Boolean = false
) : RequestListener<File> {

    val tag = "save_file"


    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<File>?,
        isFirstResource: Boolean
    ): Boolean {
        QLog.e(tag, e?.message + "MyRequestListener::onLoadFailed:")
        // Returning false lets Glide go on to notify the target of the failure.
        return false
    }

    override fun onResourceReady(
        resource: File?,
        model: Any?,
        target: Target<File>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide hand the file to the target as usual.
        return false
    }
}
