// Stand-in for the cloud-config SDK's AreaCode (closed SDK, not in the tree): the server area; its host comes from a setting
// (system property "cloudconfig.host.<area>"), never a fixed address.
package com.oplus.nearx.cloudconfig.api

enum class AreaCode {
    CN;

    fun host(): String = System.getProperty("cloudconfig.host." + name.lowercase(), "")!!
}
