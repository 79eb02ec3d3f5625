// Stand-in for the cloud-config SDK's Disposable (closed SDK, not in the tree): a handle that ends one subscription.
package com.heytap.nearx.cloudconfig.observable

interface Disposable {
    fun dispose()
}
