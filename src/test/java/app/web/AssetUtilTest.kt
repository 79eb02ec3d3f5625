package app.web

import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AssetUtilTest {

    /** A copy whose writes fail (here a full device) is reported as failed, not as copied. */
    @Test
    fun copyOntoAFullDeviceIsNotReportedCopied() {
        val assets = RuntimeEnvironment.getApplication().assets

        assertFalse(AssetUtil.copyAssetFile(assets, "nfc_consume_prompt.json", "/dev/full"))
    }
}
