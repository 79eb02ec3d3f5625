package cloud.sign

import app.source.MediaSource
import app.util6.Logger
import com.didi.drouter.api.DRouter

/**
 * Runs the init task of every module registered with DRouter as a MediaSource service (card pack,
 * NFC cards, stats, web view).
 */
object ModuleInitManager {
    private const val TAG = "ModuleInitManager"

    @JvmStatic
    fun initModules() {
        for (module in DRouter.build(MediaSource::class.java).getAllService()) {
            Logger.debug(TAG, "init ${module.getSourceId()}")
            module.release()
        }
    }
}
