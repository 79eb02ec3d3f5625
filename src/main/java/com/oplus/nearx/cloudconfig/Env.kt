/*
 * Lists the server environments; TEST and DEV count as debug, and testUpdateUrl joins the test
 * host with the check-update path.
 */
package com.oplus.nearx.cloudconfig

import com.oplus.nearx.cloudconfig.util.checkUpdateUrl
import environment.ServerEnvironment

enum class Env {
    RELEASE, TEST, DEV;

    fun isDebug(): Boolean {
        return this == DEV || this == TEST
    }

    fun testUpdateUrl(): String {
        return ServerEnvironment.instance.testHost() + checkUpdateUrl()
    }
}
