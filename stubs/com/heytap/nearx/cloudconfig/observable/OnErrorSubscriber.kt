// Stand-in for the cloud-config SDK's OnErrorSubscriber (closed SDK, not in the tree): the error side of a subscriber.
package com.heytap.nearx.cloudconfig.observable

interface OnErrorSubscriber<T> {
    fun onError(e: Throwable)
}
