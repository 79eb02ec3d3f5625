// Stand-in for the cloud-config SDK's OnErrorSubscriber (closed SDK, not in the tree): the error side of a subscriber.
package com.oplus.nearx.cloudconfig.observable

interface OnErrorSubscriber {
    fun onError(e: Throwable)
}
