/*
 * Holds the app display name in Chinese and English, with built-in defaults.
 */
package com.galrenex.oem.config.common

data class AppName(val cn: String = "移联万物", val en: String = "QuecOne")
