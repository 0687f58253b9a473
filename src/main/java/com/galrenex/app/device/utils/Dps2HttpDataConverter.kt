/*
 * Turns device data points into lists of maps keyed by code, using the product's thing model
 * looked up by product key. convert loads that model through the device service's local-cache
 * callback, which stores it in modelBasicList. It then indexes the model by id and hands the
 * points to converDpToMap. converDpToMap converts each point according to its dataType and
 * recurses into object-type points, using the child specs as the new index. convert only gives
 * results once the callback has filled modelBasicList; while that list is empty, every point is
 * dropped.
 */
package com.galrenex.app.device.utils

import com.galrenex.app.device.bean.ModelBasic
import com.galrenex.app.device.bean.TSLEvent
import com.galrenex.app.device.bean.TSLService
import com.galrenex.app.device.callback.IDeviceTSLCallBack
import com.galrenex.app.device.deviceservice.IDevService
import com.galrenex.basic.common.utils.QuecGsonUtil
import com.galrenex.basic.queclog.QLog
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel.DataModel

class Dps2HttpDataConverter {


    var iDevService = DeviceServiceFactory.getInstance().getService(IDevService::class.java)


    /**
     * Holds the model list from the last successful cache lookup and is replaced as a whole each
     * time.
     */
    var modelBasicList = mutableListOf<ModelBasic<Any>>()

    fun converDpToMap(
        list: MutableList<DataModel<Any>>,
        modleBasicMap: MutableMap<Int, ModelBasic<Any>>
    ): MutableList<Map<String, Any>> {
        // Gets one map per kept point, in input order, each with at most one entry; points are
        // never merged into a shared map.
        val resmap = mutableListOf<Map<String, Any>>()
        list.forEach {
            val map = HashMap<String, Any>()
            // A point whose id is not in the model index is dropped entirely and adds no map.
            val modelBasic = modleBasicMap[it.id] ?: return@forEach
            when (it.dataType) {
                "1" -> {
                    //通用
                    val code = if (!it.code.isNullOrEmpty()) {
                        it.code
                    } else {
                        modelBasic.code
                    }
                    // The point's own code wins over the model's code; if the chosen code is
                    // empty, the point is skipped.
                    if (code == "") {
                        return@forEach
                    }
                    map[code] = it.value
                }
                "2", "5" -> {
                    //整型/枚举型
                    val code = if (!it.code.isNullOrEmpty()) {
                        it.code
                    } else {
                        modelBasic.code
                    }
                    if (code == "") {
                        return@forEach
                    }
                    // The value must arrive as a String: "42" gives 42, while "4.0" or "" gives
                    // null and the point is skipped.
                    val value = (it.value as String).toIntOrNull() ?: return@forEach
                    map[code] = value
                }
                "3", "4" -> {
                    //浮点型/ 双精度值
                    val code = if (!it.code.isNullOrEmpty()) {
                        it.code
                    } else {
                        modelBasic.code
                    }
                    if (code == "") {
                        return@forEach
                    }
                    // "12.50" becomes 12.5f. Empty or non-numeric text skips the point.
                    val value = (it.value as String).toBigDecimalOrNull()?.toFloat() ?: return@forEach
                    map[code] = value
                }
                "8" -> {
                    //对象型

                    val code = if (!it.code.isNullOrEmpty()) {
                        it.code
                    } else {
                        modelBasic.code
                    }
                    // Object values are nested point lists, converted recursively against this
                    // spec's children; any other value leaves an empty map for the point.
                    if (it.value is ArrayList<*>) {
                        val list2 = it.value
                        val list1 =
                            (list2 as MutableList<DataModel<Any>>)
                        // Child ids are looked up only among this spec's own specs, not the
                        // top-level model.
                        val modleBasicMap2 = mutableMapOf<Int, ModelBasic<Any>>()
                        (modelBasic.specs as List<ModelBasic<Any>>).forEach { it ->
                            modleBasicMap2[it.id] = it
                        }
                        val dpToMap = converDpToMap(list1, modleBasicMap2)
                        map[code] = dpToMap
                    }
                }
                "9" -> {
                    //数组型
                    val code = if (!it.code.isNullOrEmpty()) {
                        it.code
                    } else {
                        modelBasic.code
                    }
                    if (it.value is ArrayList<*>) {
                        val list2 = it.value
                        val list1 =
                            (list2 as MutableList<DataModel<Any>>)
                        val toList2 = ArrayList<Any>()
                        for (item in list1) {
                            val next = item
                            val map2 = mutableMapOf<String, Any>()

                            // Array elements are keyed by their id as text and keep their raw
                            // value, with no model lookup or type conversion; for example, id 1
                            // with value "a" gives {"1": "a"}.
                            map2[next.id.toString()] = next.value

                            toList2.add(map2)
                        }

                        map[code] = toList2
                    }
                }
            }
            // This is also reached for unlisted dataTypes, which add an empty map.
            resmap.add(map)
        }
        return resmap
    }

    fun convert(list: MutableList<DataModel<Any>>, pk: String): MutableList<Map<String, Any>> {
        getProductTSLFromLocalCache(pk)
        val modelBasicMap = mutableMapOf<Int, ModelBasic<Any>>()
        // If two models share an id, the later one overwrites the earlier.
        modelBasicList.forEach {
            modelBasicMap[it.id] = it
        }
        return converDpToMap(list, modelBasicMap)
    }

    fun getProductTSLFromLocalCache(pk: String) {
        iDevService.getProductTSLFromLocalCache(pk, object : IDeviceTSLCallBack {
            override fun onSuccess(
                modelBasicList: MutableList<ModelBasic<Any>>,
                tslEventList: MutableList<TSLEvent>,
                tslServiceList: MutableList<TSLService>
            ) {
                // Replaces the list that convert reads; this is the only place where it is set.
                this@Dps2HttpDataConverter.modelBasicList = modelBasicList
                QLog.e("Dps2HttpDataConverter", QuecGsonUtil.gsonString(modelBasicList))
            }

            // On failure, the previous model list stays in use.
            override fun onFail(e: Throwable?) {
            }

        })

    }
}
