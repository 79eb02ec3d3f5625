// Stand-in for the cloud-config SDK's ConfigParser (closed SDK, not in the tree): tells the config id and type of a service class.
package com.oplus.nearx.cloudconfig.api

interface ConfigParser {
    fun configInfo(service: Class<*>): Pair<String, Int>
}
