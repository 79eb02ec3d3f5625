/*
 * Inline helpers that box each Kotlin primitive into its java.lang wrapper. Byte and Boolean use
 * valueOf, which returns shared cached instances for those types, while the other six call the
 * wrapper constructors, so each call creates a new object and identity comparison between two
 * boxed results is false.
 */
@file:Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")

package app.coroutines.util

import kotlin.SinceKotlin
import kotlin.PublishedApi

@PublishedApi
@SinceKotlin("1.3")
internal inline fun boxByte(primitive: Byte): java.lang.Byte = java.lang.Byte.valueOf(primitive) as java.lang.Byte

@PublishedApi
@SinceKotlin("1.3")
internal inline fun boxChar(primitive: Char): java.lang.Character = java.lang.Character(primitive)

@PublishedApi
@SinceKotlin("1.3")
internal inline fun boxShort(primitive: Short): java.lang.Short = java.lang.Short(primitive)

@PublishedApi
@SinceKotlin("1.3")
internal inline fun boxInt(primitive: Int): java.lang.Integer = java.lang.Integer(primitive)

@PublishedApi
@SinceKotlin("1.3")
internal inline fun boxLong(primitive: Long): java.lang.Long = java.lang.Long(primitive)

@PublishedApi
@SinceKotlin("1.3")
internal inline fun boxBoolean(primitive: Boolean): java.lang.Boolean = java.lang.Boolean.valueOf(primitive) as java.lang.Boolean

@PublishedApi
@SinceKotlin("1.3")
internal inline fun boxFloat(primitive: Float): java.lang.Float = java.lang.Float(primitive)

@PublishedApi
@SinceKotlin("1.3")
internal inline fun boxDouble(primitive: Double): java.lang.Double = java.lang.Double(primitive)
