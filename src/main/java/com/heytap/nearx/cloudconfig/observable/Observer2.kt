package com.heytap.nearx.cloudconfig.observable

/**
 * Invoked as a function with each result; also implements DeviceInfo2.
 */
interface Observer2<T> : Function1<T, Unit>, DeviceInfo2<T>
