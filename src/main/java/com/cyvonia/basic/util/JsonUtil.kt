/*
 * Wraps one lazily built Gson for turning objects into JSON and back. The reified readers build a
 * TypeToken so generic types such as List<T> or Map<K, V> keep their type arguments. They return
 * null on blank input or on any exception while parsing, instead of throwing.
 */
package com.cyvonia.basic.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object JsonUtil {

    private val gsonLazy = lazy { Gson() }

    val gson: Gson
        @JvmName("gsonValue") get() = gsonLazy.value

    fun getGson(): Gson = gson

    /**
     * A null source gives an empty string, not the JSON literal null.
     */
    fun toJson(src: Any?): String {
        return if(src == null) {""} else {gson.toJson(src)}
    }

    inline fun <reified T> fromJson(json: String?): T? {
        if(json == null || json.isBlank()) {
            return null
        }
        return try {
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike the other readers, this one neither checks for blank input nor catches parse
     * exceptions.
     */
    fun <T : Any> fromJsonType(json: String, typeOfT: Type): T? {
        return gson.fromJson(json, typeOfT)
    }

    inline fun <reified T : Any> fromJsonList(json: String): List<T>? {
        if(json.isBlank()) {
            return null
        }
        return try {
            gson.fromJson(json, object : TypeToken<List<T>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    inline fun <reified K : Any, reified V : Any> fromJsonMap(json: String): Map<K, V>? {
        if(json.isBlank()) {
            return null
        }
        return try {
            gson.fromJson(json, object : TypeToken<Map<K, V>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    fun getGsonInstance(): Gson {
        return this.gson
    }
}
