package cloud.sign

import app.source.MediaSource
import app.util6.Logger
import com.didi.drouter.api.DRouter

/**
 * Runs the start task of every module registered with DRouter as a MediaSource service, highest
 * priority (getRetryCount) first.
 */
object ModuleInitManager {
    private const val TAG = "ModuleInitManager"

    @JvmStatic
    fun initModules() {
        val modules = DRouter.build(MediaSource::class.java).getAllService()
        for (module in modules.sortedByDescending { it.getRetryCount() }) {
            Logger.debug(TAG, "init ${module.getSourceId()} ${module.getRetryCount()}")
            module.release()
        }
    }
}
