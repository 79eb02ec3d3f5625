/*
 * Gives the .stat directory under the storage directory from DeviceUtils, without creating it.
 */
package stats

import app.util2.DeviceUtils
import app.util2.AppUtils
import java.io.File

class StatStorage {
    companion object {
        const val STAT_DIR_NAME = ".stat"

        fun getStatFile(): File = File(DeviceUtils.getStorageDir(AppUtils.getAppContext(), false), STAT_DIR_NAME)
    }
}
