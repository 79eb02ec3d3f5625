/*
 * Wraps one shared Gson instance for converting objects to and from JSON strings and lists.
 */
package com.oplus.accesscard.data.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException

object JsonUtils {

    private val GSON = Gson()

    @JvmStatic
    val gson: Gson
        get() = GSON

    /**
     * json数组转换成json对象
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun <T> fromJsonArray(jsonArraryStr: String, clazz: Class<T>): ArrayList<T> {
        // Each array element is read as a string and parsed separately. A JsonSyntaxException ends
        // the loop and returns the elements parsed so far, while a malformed outer array throws
        // JSONException.
        val list = ArrayList<T>()
        try {
            val array = JSONArray(jsonArraryStr)
            for (i in 0..<array.length()) {
                val jsonString = array.getString(i)
                val entity: T = GSON.fromJson(jsonString, clazz)
                list.add(entity)
            }
        } catch (e: JsonSyntaxException) {
        }
        return list
    }

    /**
     * 解析json字符串为json对象
     */

    @JvmStatic
    fun <T> parseArray(s: String?, clazz: Class<Array<T>>): ArrayList<T> {
        // A null input yields an empty list without calling Gson.
        if (s == null) {
            return arrayListOf()
        } else {
            val array: Array<T> = GSON.fromJson(s, clazz)
            return ArrayList<T>(listOf(*array))
        }
    }

    @JvmStatic
    fun <T> fromJson(json: String?, tClass: Class<T>):T{
        return GSON.fromJson(json, tClass)
    }

    @JvmStatic
    fun toJsonOrEmpty(obj: Any?): String? {
        // A null object becomes an empty string without calling Gson.
        if (obj == null) return ""
        else return GSON.toJson(obj)
    }

    @JvmStatic
    fun <T> listToJsonString(list: List<T?>?): String {
        val jsonString = GSON.toJson(list)
        return jsonString
    }

    @JvmStatic
    fun toJsonString(obj: Any):String {
        val jsonString = GSON.toJson(obj)
        return jsonString
    }

}
