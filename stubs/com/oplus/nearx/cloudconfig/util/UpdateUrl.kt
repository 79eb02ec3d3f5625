// Stand-in for the cloud-config SDK's update path (closed SDK, not in the tree): the path of the config server's update check, appended to a host.
@file:JvmName("UpdateUrl")
package com.oplus.nearx.cloudconfig.util

fun checkUpdateUrl(): String = "/v2/checkUpdate"
