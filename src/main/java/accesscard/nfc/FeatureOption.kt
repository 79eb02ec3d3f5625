/*
 * Answers device capability checks and caches each answer in a nullable field, where null means
 * "not yet queried". The checks cover NFC hardware, HCE access card support, a region feature and
 * consumer provider support. The answers come from the system feature config, HceSetMethodHelper
 * or the PackageManager. The first call runs the lookup and later calls return the cached value.
 * The two methods with isForce query again and overwrite the cache, and a cached null is reported
 * as false.
 */
package accesscard.nfc

import android.content.Context
import android.content.pm.PackageManager
import app.util6.Logger as AppLogger
import com.oplus.card_capability.hce.HceSetMethodHelper
import com.oplus.content.OplusFeatureConfigManager

object FeatureOption {
    val instance: FeatureOption
        get() = this
    private var accessCardRegionSupport: Boolean? = null
    private var hceAccessCardSupport: Boolean? = null
    private var nfcHardwareSupport: Boolean? = null
    private var consumerProviderSupport: Boolean? = null
    /**
     * Taken from the Context passed on the first call to isNfcHardwareSupported, then reused.
     */
    private var packageManager: PackageManager? = null

    private const val hceAccessCardKey = "SYSTEM_HCE_ACCESSCARD"
    private const val consumerProviderKey = "CONTENT_PROVIER_CALL"
    private const val accessCardRegionFeature = "com.oplus.nfc.HceAccesscardRegionControl"
    private const val logTag = "FeatureOption"

    private fun getPackageManager(context: Context): PackageManager? {
        if (packageManager == null) {
            packageManager = context.packageManager
        }
        return packageManager
    }


    fun hasFeature(featureName: String?): Boolean {
        return OplusFeatureConfigManager.getInstance().hasFeature(featureName)
    }

    /**
     * The context argument is unused; the result depends only on the region feature flag.
     */
    fun isAccessCardRegionSupported(context: Context?): Boolean {
        if (accessCardRegionSupport == null) {
            accessCardRegionSupport = hasFeature(accessCardRegionFeature)
            AppLogger.info(logTag, "sAccessCardRegionSupport: $accessCardRegionSupport")
        }
        return accessCardRegionSupport ?: false
    }


    /**
     * A first call with isForce true runs the lookup twice. The log line prints on every call,
     * whether the value was cached or not.
     */
    fun isHceAccessCardSupported(context: Context?, isForce: Boolean = false): Boolean {
        if (hceAccessCardSupport == null) {
            hceAccessCardSupport = HceSetMethodHelper.hasFeature(context, hceAccessCardKey)
        }

        if (isForce) {
            hceAccessCardSupport = HceSetMethodHelper.hasFeature(context, hceAccessCardKey)
        }

        AppLogger.info(logTag, "isHceAccessCardSupport: $hceAccessCardSupport isForce=$isForce")
        return hceAccessCardSupport ?: false
    }

    fun isNfcHardwareSupported(context: Context?): Boolean {
        if (nfcHardwareSupport == null) {
            // The context must be non-null on the first call or !! throws NullPointerException;
            // once the value is cached, context is ignored.
            nfcHardwareSupport = getPackageManager(context!!)?.hasSystemFeature(PackageManager.FEATURE_NFC)
            AppLogger.info(logTag, "sNfcHardWareSupport: $nfcHardwareSupport")
        }
        return nfcHardwareSupport ?: false
    }

    fun isConsumerProviderSupported(context: Context?, isForce: Boolean = false): Boolean {
        // Exceptions from the helper are caught and reported as false. After a failed first query
        // the field is still null, so the next call tries again.
        try {
            if (consumerProviderSupport == null) {
                consumerProviderSupport = HceSetMethodHelper.hasFeature(context, consumerProviderKey)
            }

            if (isForce) {
                consumerProviderSupport = HceSetMethodHelper.hasFeature(context, consumerProviderKey)
            }

            val supportProvider = consumerProviderSupport ?: false
            AppLogger.info(logTag, "isSupportConsumerProvider: $consumerProviderSupport isForce=$isForce")
            return supportProvider
        } catch (e: Exception) {
            AppLogger.info(logTag, "isSupportConsumerProvider error ${e.message}")
            return false
        }
    }
}
