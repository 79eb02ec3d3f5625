/*
 * Declares a converter from one value type to another, plus two factory classes whose base methods
 * return null, which means no converter is offered for the given types; subclasses override them
 * to supply one.
 */
package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.bean.CoreEntity
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.Type

interface EntityConverter<F, T> {
    @Throws(IOException::class)
    fun convert(value: F): T?

    open class Factory {

        open fun <T> entityConverter(
            type: Type, annotations: Array<Annotation>, retrofit: CloudConfigCtrl
        ): EntityConverter<CoreEntity, T>? = null
    }

    open class ConverterFactory {

        open fun <In, Out> createConverter(
            retrofit: CloudConfigCtrl, inType: Type, outType: Type
        ): EntityConverter<In, Out>? = null
    }
}
