/*
 * Decides whether technical statistics are uploaded by random sampling, using a ratio string read
 * from preferences once, when the object is initialized.
 */
package stats

import android.util.Log
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.Logger
import java.util.concurrent.ThreadLocalRandom

object TechSampleHelper {
    const val TAG = "TechSampleHelper"

    val sampleRatioStr: String =
        SharedPrefsHelper.getStringWithDefault(AppUtils.getAppContext(), "tech_stat_sample_1118", "")
            ?: ""

    /**
     * The parse check runs only once, on the first isApolloSupported call, and its result is then
     * reused.
     */
    val apolloSupported = lazy { checkApolloRemoteConfig() }

    fun checkApolloRemoteConfig(): Boolean {
        var isSupport = false
        // Supported means the stored string parses as a Double; the value itself is not
        // range-checked here.
        if (sampleRatioStr.isNotEmpty()) {
            try {
                val sample = sampleRatioStr.toDouble()
                Log.e(TAG,"checkApolloRemoteConfig sample=$sample")
                isSupport = true
            } catch (e: Exception) {
                Log.e(TAG, "checkApolloRemoteConfig ${e.message}")
            }
        }
        Logger.info(TAG, "checkApolloRemoteConfig sampleStr=$sampleRatioStr isSupport=$isSupport")
        return isSupport
    }

    fun checkUploadByApolloRemoteConfig(): Boolean {
        return try {
            // An empty or malformed string throws NumberFormatException, which is caught below, so
            // nothing is uploaded.
            val sample = sampleRatioStr.toDouble()
            val sampled = isSampled(sample)
            Logger.info(TAG, "checkUploadByApolloRemoteConfig sample=$sample sampled=$sampled")
            sampled
        } catch (e: Exception) {
            Log.e(TAG, "checkUploadByApolloRemoteConfig ${e.message}")
            false
        }
    }

    fun isApolloSupported(): Boolean = apolloSupported.value

    fun isSampled(samplingRatio: Double): Boolean {
        if (samplingRatio <= 0) return false
        if (samplingRatio >= 1) return true
        // Example: a ratio of 0.25 returns true for roughly one call in four, since
        // nextDouble(1.0) is uniform in [0, 1).
        return ThreadLocalRandom.current().nextDouble(1.0) < samplingRatio
    }
}
