/*
 * Turns a CoreEntity row into the value type a caller asked for, and rewrites query maps keyed by
 * field names into keys named after the entity's data columns. Each converter holds its target
 * type, and the two factories create converters for the framework. Simple types read data1. Other
 * classes are built by reflection, filling each @FieldIndex field from the column with that index.
 * Reflection failures are logged and rethrown as IllegalArgumentException.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.anotation.FieldIndex
import com.oplus.nearx.cloudconfig.api.EntityConverter
import com.oplus.nearx.cloudconfig.api.QueryConverter
import com.oplus.nearx.cloudconfig.bean.CoreEntity
import com.oplus.nearx.cloudconfig.util.LogUtils
import java.lang.annotation.Annotation
import java.lang.reflect.Field
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class EntityConverterImpl<T>(val type: Type, val annotations: Array<Annotation>,
                         val retrofit: CloudConfigCtrl
) : EntityConverter<CoreEntity, T> , QueryConverter {

    companion object {
        /**
         * Builds a converter for any requested type without checking it; the type is only
         * inspected when convert or convertQuery runs.
         */
        val DEFAULT: EntityConverter.Factory = object : EntityConverter.Factory() {
            override fun <T> entityConverter(
                type: Type,
                annotations: Array<Annotation>,
                retrofit: CloudConfigCtrl
            ): EntityConverter<CoreEntity, T>? {
                return EntityConverterImpl<T>(
                    type,
                    annotations,
                    retrofit
                )
            }
        }

        val CoreEntityFactory: EntityConverter.ConverterFactory = object :
            EntityConverter.ConverterFactory() {
            override fun <In : Any, Out> createConverter(retrofit: CloudConfigCtrl, inType: Type, outType: Type): EntityConverter<In, Out>? {

                // Only a CoreEntity input gets this converter, with no annotations; any other
                // input type is left to the base factory.
                return if (inType == CoreEntity::class.java) {
                    EntityConverterImpl<Out>(
                        outType,
                        arrayOf(),
                        retrofit
                    ) as EntityConverter<In, Out>

                } else super.createConverter(retrofit, inType, outType)
            }
        }
    }

    /**
     * Int::class.java and the like are primitive classes, so only String and non-null primitive
     * fields match; a boxed type such as java.lang.Integer falls to else and gives null.
     * Unparsable numbers also give null, and "1" gives false because toBoolean accepts only "true"
     * in any case.
     */
    private fun  convertToBase(entity: String, type: Type): Any? {
        return when (type) {
            String::class.java -> entity
            Short::class.java -> entity.toShortOrNull()
            Int::class.java -> entity.toIntOrNull()
            Long::class.java -> entity.toLongOrNull()
            Float::class.java -> entity.toFloatOrNull()
            Double::class.java -> entity.toDoubleOrNull()
            Boolean::class.java -> entity.toBoolean()
            else -> null
        }
    }

    private fun convertToObj(entity: CoreEntity): T? {
        try {
            // Casting to Class fails for a parameterized type, and newInstance needs an accessible
            // no-argument constructor; both errors land in the catch below.
            val clz = type as Class<*>
            val new = clz.newInstance()
            new?.let {
                val declaredFields = clz.declaredFields
                declaredFields.forEach { field ->
                    val fieldIndex = field.getAnnotation(FieldIndex::class.java)
                    fieldIndex?.let {
                        // Index n reads column datan, so @FieldIndex(3) on an Int field with data3
                        // = "42" sets 42; indexes outside 1..19 are ignored.
                        val data = when (it.index) {
                            1 -> convertToBase(entity.data1, field.type)
                            2 -> convertToBase(entity.data2, field.type)
                            3 -> convertToBase(entity.data3, field.type)
                            4 -> convertToBase(entity.data4, field.type)
                            5 -> convertToBase(entity.data5, field.type)
                            6 -> convertToBase(entity.data6, field.type)
                            7 -> convertToBase(entity.data7, field.type)
                            8 -> convertToBase(entity.data8, field.type)
                            9 -> convertToBase(entity.data9, field.type)
                            10 -> convertToBase(entity.data10, field.type)
                            11 -> convertToBase(entity.data11, field.type)
                            12 -> convertToBase(entity.data12, field.type)
                            13 -> convertToBase(entity.data13, field.type)
                            14 -> convertToBase(entity.data14, field.type)
                            15 -> convertToBase(entity.data15, field.type)
                            16 -> convertToBase(entity.data16, field.type)
                            17 -> convertToBase(entity.data17, field.type)
                            18 -> convertToBase(entity.data18, field.type)
                            19 -> convertToBase(entity.data19, field.type)
                            else -> null
                        }
                        // A null result leaves the field at its constructed value instead of
                        // writing null.
                        data?.let {
                            field.isAccessible = true
                            field.set(new, data)
                        }
                    }
                }
                return new as T
            }
            return null
        } catch (ex: Exception) {
            LogUtils.w("EntityConverterImpl", ex.message ?: "convertToObjError", ex)
            throw IllegalArgumentException(ex)
        }
    }



    /**
     * Simple types use only data1, so an Int target with data1 = "7" yields 7; every other type
     * goes through field mapping.
     */
    override fun convert(value: CoreEntity): T? {
        return when (type) {
            String::class.java -> value.data1 as T
            Short::class.java -> value.data1.toShortOrNull() as T
            Int::class.java -> value.data1.toIntOrNull() as T
            Long::class.java -> value.data1.toLongOrNull() as T
            Float::class.java -> value.data1.toFloatOrNull() as T
            Double::class.java -> value.data1.toDoubleOrNull() as T
            Boolean::class.java -> value.data1.toBoolean() as T
            else -> convertToObj(value)
        }
    }

    override fun convertQuery(value: Any?): Any {
        return convertQuery(value as Map<String, String>)
    }

    fun convertQuery(value: Map<String, String> ): Map<String, String> {
        try {
            val clz = type as Class<*>
            // Any::class.java is java.lang.Object, so this holds for every non-primitive class
            // except String; String and primitive targets get the map back unchanged.
            if(Any::class.java.isAssignableFrom(clz) && clz != String::class.java){
                val newMap = ConcurrentHashMap<String, String>()
                val declaredFields = clz.declaredFields
                val map = mutableListOf<Field>()
                declaredFields.forEach {

                    // Query keys with no matching declared field are dropped, as are matched
                    // fields without @FieldIndex.
                    if(value.containsKey(it.name)){
                        map.add(it)
                    }
                }
                map.forEach { field ->
                    val fieldIndex = field.getAnnotation(FieldIndex::class.java)
                    fieldIndex?.let {
                        // For example, a field name annotated @FieldIndex(3) with query {"name" to
                        // "x"} gives {"data3" to "x"}; two fields sharing an index keep whichever
                        // is written last.
                        newMap["data${it.index}"] = value[field.name].toString()
                    }
                }

                return newMap
            }else{
              return  value
            }
        } catch (ex: Exception) {
            LogUtils.w("EntityConverterImpl", ex.message ?: "convertQueryError", ex)
            throw IllegalArgumentException(ex)
        }
    }
}
