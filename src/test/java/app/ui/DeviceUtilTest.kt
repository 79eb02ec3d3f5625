package app.ui

import android.provider.Settings
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceUtilTest {

    @Test
    fun foldingModeSetToOnReadsAsOn() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Global.putInt(app.contentResolver, DeviceUtil.FOLDING_MODE_SETTING, DeviceUtil.FOLD_CODE_ON)

        assertTrue(DeviceUtil.isFoldingModeOn(app))
    }
}
