/*
 * A subscriber is a function of one value that also handles errors.
 */
package com.oplus.nearx.cloudconfig.observable

interface Subscriber<T> : (T) -> Unit, OnErrorSubscriber
