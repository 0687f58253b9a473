/*
 * Holds business settings: contact and policy strings, screen visibility flags and feature
 * toggles. Every property has a default, so instances can be built from partial data.
 */
package com.galrenex.oem.config.common

data class QuecOemBusinessConfigModel(
    val telphone: String = "",
    val mall: String = "",
    val userPrivacy: String = "",
    val appPrivacy: String = "",
    val appPrivacyDownloadUrl: String = "",
    val aboutUs: String = "",
    val isHomeMode: Boolean = false,
    val isShowHomeSetting: Boolean = false,
    val appTab: String = "",
    val appHelper: String = "",
    val familyHelper: String = "",
    var isQuecApp: Boolean = true,
    val isShowFeedback: Boolean = true,
    val isShowDeviceManager: Boolean = false,
    val isShowMessageCenter: Boolean = false,
    val quecFeedbackPanel: Long = -1,
    val appFilingNumber: String = "",
    val appOfficialWebsite: String = "",
    val licenseUrl: String = "",
    val isSupportMap: Boolean = true
)
