package com.heytap.nearx.cloudconfig.observable

/**
 * Invoked as a function with each result; also implements OnErrorSubscriber.
 */
interface Observer2<T> : Function1<T, Unit>, OnErrorSubscriber<T>
