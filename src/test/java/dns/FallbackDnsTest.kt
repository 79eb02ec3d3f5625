package dns

import apiserver.ApiServerHost
import app.addon.AddonRegistry
import app.util2.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.UnknownHostException

/**
 * The engine's resolver as the start hands it out (the HTTP-DNS addon, AddonRegistry): nothing resolves before the
 * user's consent; after it an address needs no lookup and a host no other source knows falls through to the system.
 */
@RunWith(RobolectricTestRunner::class)
class FallbackDnsTest {
    @After
    fun tearDown() {
        AppUtils.setDebuggable(false)
    }

    @Test
    fun resolvesOnlyAfterConsentThenFallsThroughToTheSystem() {
        ApiServerHost.awaitStart()
        val dns = AddonRegistry.getHttpDns().resolver
        AppUtils.setDebuggable(false)
        assertThrows(UnknownHostException::class.java) { dns.lookup("localhost") }

        AppUtils.setDebuggable(true)
        assertEquals("10.1.2.3", dns.lookup("10.1.2.3").single().hostAddress)
        assertTrue(dns.lookup("localhost").all { it.isLoopbackAddress })
    }
}
