/*
 * Maps stored ConfigEntity records, whose values are strings in slots data1 to data19, onto a
 * requested Java type, and maps query keys the other way. One factory always builds a converter;
 * the other builds one only when the input type is ConfigEntity. convert parses a single primitive
 * or String from data1, or else builds an object whose FieldIndex-annotated fields are filled from
 * the matching slots. convertQuery uses the same annotations to rename query keys from field names
 * to slot names. Reflection errors are logged and give null or the unchanged query.
 */
package com.heytap.nearx.cloudconfig.impl

import api.Converter
import api.Converter.ConverterFactory
import api.Converter.ResponseConverterFactory
import cloudconfig.api.QueryConverter2
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.bean.ConfigEntity
import logging.LogUtil
import java.lang.reflect.Field
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

internal class EntityConverterImpl<T> constructor(
    val type: Type,
    val annotations: Array<Annotation>,
    val cloudConfig: CloudConfigCtrl
) : Converter<ConfigEntity, T>,
    QueryConverter2<Map<String, String>> {

    companion object {
        val converterFactory: ConverterFactory = object : ConverterFactory() {
            override fun <T> create(
                type: Type,
                annotations: Array<Annotation>,
                retrofit: CloudConfigCtrl
            ): Converter<ConfigEntity, T>? {
                return EntityConverterImpl(type, annotations, retrofit)
            }
        }

        /**
         * Only ConfigEntity inputs get this converter, with no annotations; every other input type
         * is handed back to the base factory's create.
         */
        val responseConverterFactory: ResponseConverterFactory = object : ResponseConverterFactory() {
            override fun <In, Out> create(
                retrofit: CloudConfigCtrl,
                inType: Type,
                outType: Type
            ): Converter<In, Out>? {
                return if (inType == ConfigEntity::class.java) {
                    EntityConverterImpl<Out>(outType, emptyArray(), retrofit) as Converter<In, Out>?
                } else {
                    super.create<In, Out>(retrofit, inType, outType)
                }
            }
        }

    }


    /**
     * Only primitive Class objects and String are matched here, so a boxed type such as
     * java.lang.Integer falls through to convertToObject. Unparsable numbers become null, for
     * example "12a" for Int.
     */
    override fun convert(value: ConfigEntity): T? {
        return when (type) {
            String::class.java -> value.data1 as T
            Short::class.javaPrimitiveType -> value.data1.toShortOrNull() as T
            kotlin.Int::class.javaPrimitiveType -> value.data1.toIntOrNull() as T
            kotlin.Long::class.javaPrimitiveType -> value.data1.toLongOrNull() as T
            Float::class.javaPrimitiveType -> value.data1.toFloatOrNull() as T
            Double::class.javaPrimitiveType -> value.data1.toDoubleOrNull() as T
            // toBoolean is true only for "true" in any letter case, so "1" or "yes" gives false.
            kotlin.Boolean::class.javaPrimitiveType -> value.data1.toBoolean() as T
            else -> convertToObject(value)
        }
    }

    override fun convertQuery(value: Map<String, String>): Map<String, String> {


        try {
            // If type is not a plain Class, for example a parameterized type, this cast throws,
            // and the catch returns the query unchanged.
            val clazz = type as Class<T>
            // Object is not assignable from primitive classes, so primitives and String both skip
            // the renaming and return the query as given.
            if (Any::class.java.isAssignableFrom(clazz) && clazz != String::class.java) {

                val queryMap: MutableMap<String, String> = ConcurrentHashMap()
                val fields = clazz.declaredFields
                val queryFields = ArrayList<Field>()
                for (field in fields) {
                    if (value.containsKey(field.name)) {
                        queryFields.add(field)
                    }
                }
                for (field in queryFields) {
                    val fieldIndex: FieldIndex? = field.getAnnotation(FieldIndex::class.java)
                    if (fieldIndex != null) {
                        queryMap["data${fieldIndex.index}"] = value[field.name].toString()
                    }
                }
                return queryMap
            }
        } catch (e: Exception) {
            LogUtil.error("EntityConverterImpl", e.message ?: "convertQueryError", e)
        }
        return value
    }

    /**
     * Chooses the parser from the field's declared type. Any type not listed, boxed types
     * included, gives null, and convertToObject then leaves that field untouched.
     */
    fun parseValue(entity: String, type: Type): Any? {
        return when (type) {
            String::class.java -> entity
            Short::class.javaPrimitiveType -> entity.toShortOrNull()
            kotlin.Int::class.javaPrimitiveType -> entity.toIntOrNull()
            kotlin.Long::class.javaPrimitiveType -> entity.toLongOrNull()
            Float::class.javaPrimitiveType -> entity.toFloatOrNull()
            Double::class.javaPrimitiveType -> entity.toDoubleOrNull()
            kotlin.Boolean::class.javaPrimitiveType -> entity.toBoolean()
            else -> null
        }
    }


    /**
     * Needs a no-argument constructor reachable by newInstance; if it is missing or throws, the
     * error is logged and null is returned.
     */
    fun convertToObject(entity: ConfigEntity): T? {
        try {
            val clazz: Class<T> = type as Class<T>
            val t: T? = clazz.newInstance()
            if (t != null) {
                val fields = clazz.declaredFields
                for (field in fields) {
                    val fieldIndex: FieldIndex? = field.getAnnotation(FieldIndex::class.java)
                    if (fieldIndex != null) {
                        // Index n reads slot data<n>. An index outside 1 to 19 gives null. For
                        // example, an Int field with index 3 and data3 = "42" is set to 42.
                        val value: Any? = when (fieldIndex.index) {
                            1 -> parseValue(entity.data1, field.type)
                            2 -> parseValue(entity.data2, field.type)
                            3 -> parseValue(entity.data3, field.type)
                            4 -> parseValue(entity.data4, field.type)
                            5 -> parseValue(entity.data5, field.type)
                            6 -> parseValue(entity.data6, field.type)
                            7 -> parseValue(entity.data7, field.type)
                            8 -> parseValue(entity.data8, field.type)
                            9 -> parseValue(entity.data9, field.type)
                            10 -> parseValue(entity.data10, field.type)
                            11 -> parseValue(entity.data11, field.type)
                            12 -> parseValue(entity.data12, field.type)
                            13 -> parseValue(entity.data13, field.type)
                            14 -> parseValue(entity.data14, field.type)
                            15 -> parseValue(entity.data15, field.type)
                            16 -> parseValue(entity.data16, field.type)
                            17 -> parseValue(entity.data17, field.type)
                            18 -> parseValue(entity.data18, field.type)
                            19 -> parseValue(entity.data19, field.type)
                            else -> null
                        }
                        // A null from a failed parse keeps the field's constructor default rather
                        // than writing null.
                        if (value != null) {
                            field.isAccessible = true
                            field.set(t, value)
                        }
                    }
                }
                return t
            }
        } catch (e: Exception) {
            LogUtil.error("EntityConverterImpl", e.message ?: "convertToObjError", e)
        }
        return null
    }

}
