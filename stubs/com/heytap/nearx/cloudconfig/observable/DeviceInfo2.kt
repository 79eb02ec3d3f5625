// Stand-in for the cloud-config SDK's error side of a subscriber (closed SDK, not in the tree; the code names it DeviceInfo2).
package com.heytap.nearx.cloudconfig.observable

interface DeviceInfo2<T> {
    fun onError(e: Throwable)
}
