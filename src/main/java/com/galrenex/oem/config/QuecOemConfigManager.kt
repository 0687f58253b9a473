/*
 * Loads the OEM app configuration from YAML and publishes it into QuecOemAppConfig. Each parse
 * path reads YAML into generic objects, round-trips them through Gson JSON into
 * OriginalConfigData, stores that in configData, then calls applyConfig, which copies each field
 * with a fallback for nulls. Asset files first pass through getDecryStr, which decrypts content
 * only when it starts with the key marker. getAppTab builds the tab bar from explicit tab config,
 * a JSON string, or built-in defaults.
 */
package com.galrenex.oem.config

import com.esotericsoftware.yamlbeans.YamlReader
import com.galrenex.basic.common.utils.QuecConvertUtil
import com.galrenex.basic.common.utils.QuecEncodeUtil
import com.galrenex.basic.common.utils.QuecEncryptUtil
import com.galrenex.basic.common.utils.QuecFileIOUtil
import com.galrenex.basic.common.utils.QuecGsonUtil
import com.galrenex.basic.queclog.QLog
import com.galrenex.oem.config.common.AppTab
import com.galrenex.oem.config.common.Tab

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader

object QuecOemConfigManager {
    private const val TAG = "QuecOemConfigManager"

    private var configData: OriginalConfigData? = null

    private val TRANSFORMATION = "AES/ECB/PKCS7Padding"
    private val CHARSETNAME = "UTF-8"

    private val ENCRYPTKEY = "ENCRYPT_KEY_PLACEHOLDER"

    /**
     * Indexes into tabNameArr, tabModuleNameArr and tabIcons, so those three arrays must stay
     * aligned in length and order.
     */
    const val TAB1 = 0
    const val TAB2 = 1
    const val TAB3 = 2

    val tabModuleNameArr = arrayOf(
        "QuecHomePageModule",
        "QuecDeviceGroupModule",
        "QuecHomePageModule"
    )

    val tabNameArr = arrayOf("quec_tab1_title", "quec_tab2_title_scene", "quec_tab3_title")
    /**
     * A parsed tab with this title matches no case in getAppTab, so its icon URLs stay as parsed.
     */
    const val OLD_GROUP_NAME = "quec_tab2_title"
    const val TAB_NORMAL = 0
    const val TAB_SELECTED = 1

    private val tabIcon1 = arrayOf("quec_icon_tab1_normal", "quec_icon_tab1_selected")
    private val tabIcon2 = arrayOf("quec_icon_tab2_normal", "quec_icon_tab2_selected")
    private val tabIcon3 = arrayOf("quec_icon_tab3_normal", "quec_icon_tab3_selected")

    private val tabIcons by lazy { arrayOf(tabIcon1, tabIcon2, tabIcon3) }

    /**
     * Must run only after configData is set; with configData null every field takes its fallback,
     * for example configId becomes 111.
     */
    private fun applyConfig() {
        QuecOemAppConfig.apply {
            configId = getValue(configData?.configId, 111L)
            version = getValue(configData?.version, "1.0.0")
            platform = getValue(configData?.platform, "android")
            basic = getValue(configData?.basic, DefaultConfig.oemBaseConfig)
            network = getValue(configData?.network, DefaultConfig.network)
            business = getValue(configData?.business, DefaultConfig.business)
            thirdPlatform = getValue(configData?.thirdPlatform, DefaultConfig.thirdPlatform)
            appTab = getAppTab(configData?.business?.appTab)
        }
    }

    /**
     * Precedence: a non-empty appTabBarConfig wins, then a JSON tabs string, then the built-in
     * three tabs.
     */
    private fun getAppTab(appTabStr: String?): AppTab {
        if (configData?.appTabBarConfig?.isEmpty() == false) {
            return AppTab(configData!!.appTabBarConfig!!)
        }
        if (appTabStr.isNullOrBlank()) {
            val defaultList = mutableListOf<Tab>()
            for ((index, name) in tabNameArr.withIndex()) {
                defaultList.add(
                    Tab(
                        tabModuleNameArr[index],
                        name,
                        normalUrl = tabIcons[index][TAB_NORMAL],
                        selectUrl = tabIcons[index][TAB_SELECTED]
                    )
                )
            }
            return AppTab(defaultList)
        }
        // If Gson returns null, the result is an empty tab list, not the defaults.
        val appTab = QuecGsonUtil.gsonToBean(appTabStr, AppTab::class.java) ?: return AppTab()
        // Known titles get local icon names that override any URLs in the JSON; other titles keep
        // what was parsed.
        appTab.tabs.forEach {
            when (it.title) {
                tabNameArr[TAB1] -> {
                    it.normalUrl = tabIcons[TAB1][TAB_NORMAL]
                    it.selectUrl = tabIcons[TAB1][TAB_SELECTED]
                }
                tabNameArr[TAB2] -> {
                    it.normalUrl = tabIcons[TAB2][TAB_NORMAL]
                    it.selectUrl = tabIcons[TAB2][TAB_SELECTED]
                }
                tabNameArr[TAB3] -> {
                    it.normalUrl = tabIcons[TAB3][TAB_NORMAL]
                    it.selectUrl = tabIcons[TAB3][TAB_SELECTED]
                }
            }
        }
        return appTab
    }

    /**
     * Left-pads the key with '0' up to 16 characters.
     */
    private fun getEntryKey(key: String): String {
        // Example: a 10-character key gets six '0's prepended to reach 16; keys of 16 or more come
        // back unchanged, not truncated.
        var mEntryKey = key
        while (mEntryKey.length < 16) {
            mEntryKey = "0$mEntryKey"
        }
        return mEntryKey
    }

    /**
     * 解密
     */
    fun getDecryStr(path: String): String {
        // The Base64 form of ENCRYPTKEY serves twice: as the prefix marking an encrypted asset
        // and, once padded, as the AES key.
        val mEncryptKey = QuecEncodeUtil.base64Encode2String(ENCRYPTKEY.toByteArray())
        val byteString = mEncryptKey
        val key = getEntryKey(byteString)
        var encryptStr = QuecFileIOUtil.readAssets2String(path, CHARSETNAME)
        // Assets without the prefix are returned as read, so plain YAML also works.
        if (encryptStr.startsWith(byteString)) {
            val bytes = encryptStr.substring(
                byteString.length, encryptStr.length
            )
            // What follows the prefix is Base64 ciphertext; ECB takes no IV, hence the null.
            encryptStr = QuecConvertUtil.bytes2String(
                QuecEncryptUtil.decryptAES(
                    QuecEncodeUtil.base64Decode(bytes),
                    QuecConvertUtil.string2Bytes(key, CHARSETNAME),
                    TRANSFORMATION,
                    null
                ),
                CHARSETNAME
            )
        }
        return encryptStr
    }

    /**
     * Parse the config file in the assets directory
     *
     * @param name assets directory path
     */
    fun parseAssetConfigFile(name: String?) {
        QLog.d(TAG, "$name" + "parseAssetConfigFile,path =")
        QLog.d(TAG, "parseAssetConfigFile Start")
        // A null name skips parsing and leaves QuecOemAppConfig untouched; getDecryStr runs
        // outside the try, so its failures reach the caller.
        if (name != null) {
            val jsonString: String = getDecryStr(name)
            //创建一个用于读取yaml文件数据的输入流
            val reader = YamlReader(jsonString)
            // YAML keys with no matching property are skipped instead of failing the read.
            reader.config.readConfig.setIgnoreUnknownProperties(true)
            try {
                val result = reader.read()
                // YAML yields generic maps and lists; serialising them to JSON and back binds them
                // to OriginalConfigData.
                configData = QuecGsonUtil.gsonToBean(QuecGsonUtil.gsonString(result), OriginalConfigData::class.java)

                applyConfig()
            } catch (ex: Exception) {
                // Read and mapping errors are only logged, so callers get no failure signal.
                QLog.e(TAG, ex.toString())
            } finally {
                reader.close()
            }
        }
        QLog.d(TAG, "parseAssetConfigFile End")
    }


    @Throws(FileNotFoundException::class)
    fun parseConfigFile(filePath: String) {
        // FileInputStream throws before parsing if the file is missing; once opened, the stream
        // overload closes it.
        parseConfigFile(FileInputStream(filePath))
    }

    fun parseConfigFile(inputStream: InputStream) {
        // No charset is given, so the platform default decodes the bytes.
        val insr = InputStreamReader(inputStream)
        //创建一个用于读取yaml文件数据的输入流
        val reader = YamlReader(insr)
        reader.config.readConfig.setIgnoreUnknownProperties(true)
        try {
            val result = reader.read()
            val configData = QuecGsonUtil.gsonToBean(QuecGsonUtil.gsonString(result), OriginalConfigData::class.java)
            QLog.d(TAG, "$configData" + "parseConfigFile result: ")
            this.configData = configData
            applyConfig()
        } catch (ex: Exception) {
            QLog.e(TAG, ex.toString())
        } finally {
            reader.close()
            // The caller's stream is closed here in every case and must not be reused.
            inputStream.close()
        }
    }

    /**
     * Only null falls back; an empty string or list from the config is kept.
     */
    private fun <T> getValue(data: T?, default: T): T {
        return data ?: default
    }
}
