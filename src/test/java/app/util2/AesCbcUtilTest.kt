package app.util2

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AesCbcUtilTest {

    /** A short key is padded to the 32 characters the cipher takes; a 13-digit timestamp pads as before. */
    @Test
    fun aShortKeyPadsToAKeyTheCipherTakes() {
        val key = AesCbcUtil.padKey("abc")

        assertEquals("a1b2c3", AesCbcUtil.decrypt(AesCbcUtil.encrypt("a1b2c3", key), key))
        assertEquals("17000000000000001700000000000000", AesCbcUtil.padKey("1700000000000"))
    }
}
