/*
 * Keeps a registry of Gson instances by name and sends JSON conversion through one shared instance
 * picked by getGson(). A delegate wins if one is set; otherwise a lazily built default is used,
 * which serializes nulls and skips HTML escaping. Type helpers build parameterized reflection
 * types so that generic targets keep their type arguments despite erasure. getResult and
 * getPageResult turn empty input or a parse exception into a QuecResult holding an exception
 * instead of throwing.
 */
package com.galrenex.basic.common.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.queclog.QLog
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * <p>gson工具类</p>
 */
object QuecGsonUtil {

    private const val KEY_DEFAULT = "defaultGson"

    private const val KEY_LOG_UTILS = "logUtilsGson"

    private const val KEY_DELEGATE = "delegateGson"

    /**
     * A concurrent map so instances can be registered and read from several threads; it rejects
     * null keys and values.
     */
    private val GSONS: MutableMap<String?, Gson?> = ConcurrentHashMap()
    private const val TAG = "QuecGsonUtil"


    /**
     * u can't instantiate me...
     */
    private fun GsonUtils() {
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    fun setGson(key: String, gson: Gson?) {
        // Empty keys and null instances are ignored rather than stored.
        if (!TextUtils.isEmpty(key) && gson != null) {
            GSONS[key] = gson
        }
    }

    /**
     * 设置gson的委托类
     */
    fun setGsonDelegate(gson: Gson?) {
        if (gson == null) {
            return
        }
        // Once set, the delegate replaces the default for every getGson() call.
        GSONS[KEY_DELEGATE] = gson
    }

    fun getGson(): Gson {
        val result = GSONS[KEY_DELEGATE]
        if (result != null) {
            return result
        }
        var defaultGson = GSONS[KEY_DEFAULT]
        // Built on first use and cached under KEY_DEFAULT, so later calls reuse it.
        if (defaultGson == null) {
            defaultGson = createGson()
            GSONS[KEY_DEFAULT] = defaultGson
        }
        return defaultGson!!
    }

    /**
     * Returns only registered instances and gives null for an unknown key.
     */
    fun getGson(key: String): Gson? {
        return GSONS[key]
    }

    private fun createGson(): Gson? {
        return GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .create()
    }

    /**
     * 使用指定的gson按 type 解析json
     */
    fun <T> fromJson(gson: Gson, json: String?, type: Type): T {
        return gson.fromJson<T>(json, type)
    }

    /**
     * 返回满足clazz指定的结构
     */
    fun <T> gsonToBean(json: String?, clazz: Class<T>): T? {
        return getGson().fromJson(json, clazz)
    }

    /**
     * json数据转json集合
     * @param json
     * @param clazz 对象类型
     * @param <T> 结构类型
     * @return List<T> 集合
     */
    fun <T> gsonTolist(json: String?, clazz: Class<T>): List<T?> {
        val mList: MutableList<T?> = ArrayList()
        // Null, empty or whitespace-only input yields an empty list instead of a parse error.
        if (json == null || json.isBlank()) {
            return mList
        }
        // asJsonArray throws IllegalStateException when the top-level value is not an array, for
        // example an object.
        val jsonArray = JsonParser.parseString(json).asJsonArray
        for (obj in jsonArray) {
            // Each element is parsed with the concrete class, so T's real type is used despite
            // erasure.
            mList.add(getGson().fromJson(obj, clazz))
        }
        return mList
    }

    /**
     * json数据转json数据
     * @param json json字符串 如：{"map":{"name":"张三","age":17}}
     * @param keyType map key类型 如：String::class.java
     * @param valueType map value类型 如：Any::class.java
     * @return 将json转换为Map<String,Any>
     */
    fun <T> gsonToMaps(
        json: String?, keyType: Type, valueType: Type
    ): Map<String, T> {
        // With String and Any, {"age":17} parsed by the default instance gives a map whose age is
        // a Double.
        return getGson().fromJson<Map<String, T>>(
            json, getMapType(keyType, valueType)
        )
    }

    /**
     *  Map转换使用此方法
     *  此方法通用为泛型转换提供服务
     *
     *  @param keyType 键类型
     *  @param valueType 值类型
     *
     *  @return 类型Map Map<K,V> 通用类型
     */
    fun getMapType(keyType: Type, valueType: Type): Type? {
        return TypeToken.getParameterized(Map::class.java, keyType, valueType).type
    }

    /**
     * 返回满足 type 指定的结构
     */
    fun getType(rawType: Type, vararg typeArguments: Type?): Type {
        // For example, getType(QuecResult::class.java, String::class.java) gives
        // QuecResult<String>.
        return TypeToken.getParameterized(rawType, *typeArguments).type
    }

    /**
     * 结构体转字符串
     */
    fun gsonString(src: Any?): String {
        return getGson().toJson(src)
    }

    /**
     * json数据转json数组
     * @param json
     * @param clazz 对象类型
     * @param T 结构类型
     * @return Array<T> 数组
     */
    inline fun <reified T> gsonToArray(json: String?, clazz: Class<T>): Array<T?>? {
        val list = gsonTolist(json, clazz)
        // Reified T lets toTypedArray create an array of the real element type.
        val result: Array<T?> = list.toTypedArray()
        return result
    }

    /**
     * 传入 string 返回 QuecResult<QuecPageResponse<T>>
     */
    fun <T> getPageResult(json: String?, type: Class<T>): QuecResult<QuecPageResponse<T>>? {
        // Null and "" are caught here, but whitespace-only input goes on to Gson.
        if (TextUtils.isEmpty(json)) {
            return QuecResult(Exception("json empty!"))
        }
        // For type User this produces QuecResult<QuecPageResponse<User>>.
        val resultType = getType(QuecResult::class.java, getType(QuecPageResponse::class.java, type))
        return try {
            fromJson<QuecResult<QuecPageResponse<T>>>(getGson(), json, resultType)
        } catch (e: Exception) {
            QLog.e(TAG, e.message)
            // The cause is only logged; the caller gets a generic error result.
            QuecResult(Exception("gson parse error"))
        }
    }

    /**
     * 传入 string 返回 QuecResult<T>
     */
    fun <T> getResult(json: String?, type: Class<T>): QuecResult<T>? {
        if (TextUtils.isEmpty(json)) {
            return QuecResult(Exception("json empty!"))
        }
        val resultType = getType(QuecResult::class.java, type)
        return try {
            fromJson<QuecResult<T>>(getGson(), json, resultType)
        } catch (e: Exception) {
            QLog.e(TAG, e.message)
            // As in getPageResult, the parse failure is logged and replaced by a generic error
            // result.
            QuecResult(Exception("gson parse error"))
        }
    }
}
