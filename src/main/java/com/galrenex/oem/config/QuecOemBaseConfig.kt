/*
 * Identity fields shared by configs, starting at zero and empty strings.
 */
package com.galrenex.oem.config

open class QuecOemBaseConfig {
    var configId: Long = 0L
    var version: String = ""
    var platform: String = ""
}
