/*
 * Copies the OEM network configuration into the app-side globals (GlobalConfig, QuecCommonManager)
 * and into the SDK's QuecSdkConfig singleton, and picks language variants of configured document
 * URLs. The four URL getters share one pattern. Each reads a base value from
 * QuecOemAppConfig.business and returns it unchanged for Chinese. For Japanese it swaps "zh" for
 * "ja", but only when isQuecApp is false; every other case swaps "zh" for "en". The language comes
 * from getLanguage, which treats an empty locale language as "zh", so the base value is returned
 * as is.
 */
package com.galrenex.basic.foundation.utils

import android.content.Context
import android.text.TextUtils

import com.galrenex.app.common.tools.utils.GlobalConfig
import com.galrenex.app.common.tools.utils.QuecCommonManager
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.oem.config.common.QuecOemNetworkConfigModel
import com.galrenex.sdk.QuecSdkConfig.QuecSdkConfig

object QuecOemUtil {

    /**
     * True only when the configured area is exactly "china"; the comparison is case-sensitive.
     */
    val isChina: Boolean
        get() = "china" == QuecOemAppConfig.basic.area

    /**
     * Writes base URL, websocket URLs and user domain values to both the app-side globals and the
     * SDK config, so both sides use the same endpoints. Anything that read these values before
     * this call keeps the previous ones.
     */
    fun setConfigInfo(config: QuecOemNetworkConfigModel) {
        //基础域名配置
        GlobalConfig.BASE_BASE_URL = config.baseUrl
        GlobalConfig.WEB_SOCKET = config.webSocketUrl
        GlobalConfig.WEB_SOCKET_V2 = config.webSocketV2Url
        //SaaS地址配置
        GlobalConfig.SAAS_URL = config.saasUrl
        //bootstrap服务配置
        GlobalConfig.bootstrapPath = config.bootstrapPath
        GlobalConfig.bootstrapToken = config.bootstrapToken
        GlobalConfig.bootstrapUrl = config.bootstrapUrl
        //用户域名配置
        QuecCommonManager.getInstance().configDomainSecret(config.userDomainSecret)
        QuecCommonManager.getInstance().configUserDomain(config.userDomain)
        //基础域名配置
        QuecSdkConfig.getInstance().setQuecBaseUrl(config.baseUrl)
        QuecSdkConfig.getInstance().setQuecWebSocketUrl(config.webSocketUrl)
        QuecSdkConfig.getInstance().setQuecWebSocketV2Url(config.webSocketV2Url)
        //用户域名配置
        QuecSdkConfig.getInstance().setUserDomain(config.userDomain)
        QuecSdkConfig.getInstance().setUserDomainSecret(config.userDomainSecret)
        //SSID配置
        QuecSdkConfig.getInstance().setQuecSsid(config.ssid)
        //用户重置密码stid配置
        QuecSdkConfig.getInstance().setQuecStidResetPassword(config.resetPswStid)
        //用户登录stid配置
        QuecSdkConfig.getInstance().setQuecStidLogin(config.loginStid)
        //用户注册stid配置
        QuecSdkConfig.getInstance().setQuecStidRegister(config.registerStid)
        //用户注销stid配置
        QuecSdkConfig.getInstance().setQuecAccountCancellation(config.cancelStid)
        //eaid配置
        QuecSdkConfig.getInstance().setQuecEaid(config.eaid)
        //用户重置密码etid配置
        QuecSdkConfig.getInstance().setQuecEtidResetPassword(config.resetPswEtid)
        //用户注册etid配置
        QuecSdkConfig.getInstance().setQuecEtidRegister(config.registerEtid)
        //用户删除账号etid配置
        QuecSdkConfig.getInstance().setQuecEtidDeleteAccouont(config.cancelEtid)
    }

    fun isQuecApp(): Boolean {
        return QuecOemAppConfig.business.isQuecApp
    }

    /**
     * String.replace swaps every "zh" in the value, not just a path segment. For example, "a/zh/b"
     * under an English locale becomes "a/en/b".
     */
    fun getUserPrivacy(context: Context): String {
        var userPrivacy: String = QuecOemAppConfig.business.userPrivacy
        if ("zh" == getLanguage(context)) {
            return userPrivacy
        } else if ("ja" == getLanguage(context) && !isQuecApp()) {
            userPrivacy = userPrivacy.replace("zh", "ja")
            return userPrivacy
        }
        userPrivacy = userPrivacy.replace("zh", "en")
        return userPrivacy
    }

    /**
     * Same language selection as getUserPrivacy, applied to the about-us value.
     */
    fun getAboutUs(context: Context?): String {
        var aboutUs: String = QuecOemAppConfig.business.aboutUs
        if ("zh" == getLanguage(context!!)) {
            return aboutUs;
        } else if ("ja" == getLanguage(context) && !isQuecApp()) {
            aboutUs = aboutUs.replace("zh", "ja")
            return aboutUs
        }
        aboutUs = aboutUs.replace("zh", "en")
        return aboutUs
    }

    /**
     * Same language selection as getUserPrivacy, applied to the app privacy value.
     */
    fun getAppPrivacy(context: Context): String {
        var appPrivacy: String = QuecOemAppConfig.business.appPrivacy
        if ("zh" == getLanguage(context)) {
            return appPrivacy
        } else if ("ja" == getLanguage(context) && !isQuecApp()) {
            appPrivacy = appPrivacy.replace("zh", "ja")
            return appPrivacy
        }
        appPrivacy = appPrivacy.replace("zh", "en")
        return appPrivacy
    }

    /**
     * Same language selection as getUserPrivacy, applied to the privacy download URL.
     */
    fun getAppPrivacyDownloadUrl(context: Context): String {
        var appPrivacyPdf: String = QuecOemAppConfig.business.appPrivacyDownloadUrl
        if ("zh" == getLanguage(context)) {
            return appPrivacyPdf
        } else if ("ja" == getLanguage(context) && !isQuecApp()) {
            appPrivacyPdf = appPrivacyPdf.replace("zh", "ja")
            return appPrivacyPdf
        }
        appPrivacyPdf = appPrivacyPdf.replace("zh", "en")
        return appPrivacyPdf
    }

    fun getLanguage(context: Context): String {
        // Reads the ISO language code of the configuration's locale, such as "en" or "ja".
        var language = context.resources.configuration.locale.language
        // An empty code counts as Chinese, so callers return the configured value without
        // replacement.
        if (TextUtils.isEmpty(language)) language = "zh"
        return language
    }
}
