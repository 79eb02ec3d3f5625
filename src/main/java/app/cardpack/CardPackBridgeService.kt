/*
 * Connects the power-mode callback interface to local helpers. Support checks ask
 * ZenraLixSettingsHelper whether the given type is enabled, and background changes are passed to
 * ScreenOffBroadcastReceiver as its screen-off state.
 */
package app.cardpack

import account.session.DwPowerCallback
import com.didi.drouter.annotation.Service
import com.cyvonia.cardpack.receiver.ScreenOffBroadcastReceiver
import zenralix.ZenraLixSettingsHelper

@Service(function = [DwPowerCallback::class])
class CardPackBridgeService : DwPowerCallback {

    override fun init() {
        // Gets the content resolver ready that the helper's setting reads go through.
        ZenraLixSettingsHelper.contentResolver
    }

    override fun isDwPowerSupport(dwType: Int): Boolean {
        val isSystemSupport =
            ZenraLixSettingsHelper.isEnabledForType(dwType)
        return isSystemSupport
    }

    override fun onBackgroundChanged(isBackground: Boolean) {
        // Going to the background is reported as screen off, and returning to the foreground
        // passes false.
        ScreenOffBroadcastReceiver.setScreenOff(isBackground)
    }
}
