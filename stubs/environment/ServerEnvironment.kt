// Stand-in for the cloud-config SDK's server environment (closed SDK, not in the tree): the test server's host comes from a
// setting (system property "cloudconfig.host.test"), never a fixed address.
package environment

class ServerEnvironment private constructor() {

    fun testHost(): String = System.getProperty("cloudconfig.host.test", "")!!

    companion object {
        @JvmStatic
        val instance = ServerEnvironment()
    }
}
