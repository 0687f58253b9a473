package com.galrenex.sdk.iot.utils

import com.galrenex.app.common.tools.utils.QuecCommonManager
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.utils.QuecGsonUtil
import com.galrenex.basic.queclog.QLog
import com.galrenex.sdk.iot.QuecCloudServiceType
import com.galrenex.sdk.iot.bean.Country
import com.galrenex.sdk.iot.bean.CountryBean
import java.io.IOException

/**
 * Loads the region lists from assets on first use. serviceType is the region stored by
 * QuecCommonManager.configServiceType (ConstantUtil.refreshBasicUrl).
 */
object CountryListManager {
    private var list: MutableList<Country> = mutableListOf()
    private var foreignList: MutableList<Country> = mutableListOf()
    private var northAmericaList: MutableList<Country> = mutableListOf()
    private var cList: MutableList<Country> = mutableListOf()
    val serviceType: QuecCloudServiceType
        get() = QuecCloudServiceType.values()[QuecCommonManager.getInstance().serviceType]
    private var currentArea: QuecCloudServiceType? = null
    private var isoMap: Map<String, Country> = HashMap()
    private var internationCodeMap: Map<String, Country> = HashMap()

    fun getCountryList(): MutableList<Country> {
        // An empty list counts as not loaded, so an asset that yields no countries is read again
        // on every call. A region switch picks the new region's list and rebuilds the maps.
        val area = serviceType
        if (list.isEmpty() || currentArea != area) {
            if (foreignList.isEmpty()) {
                foreignList = readCountryList("country/ForeignList.json")
            }
            if (northAmericaList.isEmpty()) {
                northAmericaList = readCountryList("country/NorthAmericaList.json")
            }
            if (cList.isEmpty()) {
                cList = readCountryList("country/ChinaList.json")
            }
            // China uses the China list, Europe the foreign list, and every other service type
            // falls back to North America. The choice is cached in list for currentArea.
            list = when(area) {
                QuecCloudServiceType.QuecCloudServiceTypeChina -> {
                    cList
                }

                QuecCloudServiceType.QuecCloudServiceTypeEurope -> {
                    foreignList
                }

                else -> {
                    northAmericaList
                }
            }
            currentArea = area
            isoMap = HashMap()
            internationCodeMap = HashMap()
        }

        return list
    }

    fun getInternationalCodeMap(): Map<String, Country> {
        getCountryList()
        if (internationCodeMap.isEmpty()) {
            // associateBy keeps the last country for a repeated key, so countries sharing a code
            // resolve to the later one in the sorted list.
            internationCodeMap = buildInternationalCodeMap()
        }
        return internationCodeMap
    }

    fun getIsoMap(): Map<String, Country> {
        getCountryList()
        if (isoMap.isEmpty()) {
            isoMap = buildIsoMap()
        }
        return isoMap
    }

    /**
     * 构建国际区号
     */
    private fun buildInternationalCodeMap(): Map<String, Country> = list.associateBy { it.internationalCode }

    /**
     * 构建国家缩写
     */
    private fun buildIsoMap(): Map<String, Country> = list.associateBy { it.iso }


    private fun readCountryList(path: String): MutableList<Country> {
        var collector: MutableList<Country> = mutableListOf()
        var context = QuecBaseApp.getInstance().applicationContext
        // A missing or unreadable asset lands in the IOException branch and returns an empty list.
        try {
            val jsonString = JsonUtil.convertStraemToString(context.assets.open(path))
            val countryBean = QuecGsonUtil.gsonToBean(jsonString, CountryBean::class.java)
            collector = ConstantUtil.getAscCountryList(countryBean!!.country)
        } catch (e: IOException) {
            QLog.e(e.message)
        }
        return collector
    }
}
