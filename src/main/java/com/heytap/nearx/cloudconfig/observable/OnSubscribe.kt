/*
 * Single-method interface that hands a subscriber callback to a value source.
 */
package com.heytap.nearx.cloudconfig.observable

fun interface OnSubscribe<T> {
    fun call(subscriber: Function1<in T, Unit>)
}
