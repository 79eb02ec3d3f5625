package com.oplus.accesscard.data.db.dao

import androidx.room.TypeConverter

import com.google.gson.reflect.TypeToken
import com.oplus.accesscard.data.utils.JsonUtils

/**
 * Room will convert any object it is instructed to keep in the database into JSON and store it as a string
 */
class CardInfoConverter {
    /**
     * Kept as a lazy singleton so every conversion reuses the shared JsonUtils instance.
     */
    private val gson by lazy {
        JsonUtils.gson
    }
    private val mapType by lazy {
        object : TypeToken<Map<String, String>>() {}.type
    }
    /**
     * @TypeConverter 该注释标注的方法将被编译器自动为生成的代码添加到合适的位置
     */
    @TypeConverter
    fun mapToJson(value: Map<String, String>?): String {
        // Null is stored as an empty string, and jsonToMap reads that back as null; an empty map
        // becomes "{}" and stays empty.
        return if(value == null){
            ""
        } else {
            gson.toJson(value)
        }
    }

    @TypeConverter
    fun jsonToMap(value: String): Map<String, String>? {
        return if(value.isEmpty()){
            null
        } else {
            gson.fromJson(value, mapType)
        }
    }

}
