/*
 * Converts List<String> and Map<String, String> values to JSON text for Room columns and back,
 * using Gson. A null value stays null in both directions. The TypeToken subclasses keep the
 * generic element types that Gson would otherwise lose to erasure.
 */
package com.cyvonia.home.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 类型转换器，用于将 List<String> 和 Map<String, String> 转换为 JSON 字符串存储在数据库中
 */
class RoomConverters {

    @TypeConverter
    fun fromStringList(value: List<String>?): String? {
        return value?.let { Gson().toJson(it, object : TypeToken<List<String>>() {}.type) }
    }

    @TypeConverter
    fun fromStringMap(value: Map<String, String>?): String? {
        return value?.let { Gson().toJson(it, object : TypeToken<Map<String, String>>() {}.type) }
    }

    @TypeConverter
    fun toStringList(value: String?): List<String>? {
        return value?.let { Gson().fromJson(it, object : TypeToken<List<String>>() {}.type) }
    }

    @TypeConverter
    fun toStringMap(value: String?): Map<String, String>? {
        return value?.let { Gson().fromJson(it, object : TypeToken<Map<String, String>>() {}.type) }
    }
}
