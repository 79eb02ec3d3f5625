package cloud.sign

import account.session.ServiceLocator
import android.content.Context
import app.util6.Logger
import com.jalrovik.network.cloudSign.CloudSignAreaCode
import com.jalrovik.network.cloudSign.CloudSignHelper
import com.jalrovik.network.cloudSign.CloudSignParam
import com.jalrovik.network.exception.ElnoLinException

/**
 * Sets up the cloud-sign (KMS) client of every area CloudSignHelper knows, with the app's key, the
 * area's key and the country from the region config, so request signing (CloudSignHelper.macSign2)
 * finds a client for the request's area. The white-box fields are not part of that config and stay
 * empty.
 */
object CloudSignInitializer {
    private const val TAG = "CloudSignInitializer"

    @JvmStatic
    fun init(context: Context) {
        val config = ServiceLocator.getRegionConfigService()
        for (areaCode in CloudSignAreaCode.getAllCodes()) {
            try {
                CloudSignHelper.init(
                    context,
                    CloudSignParam(
                        config.getAppKey(), config.getPublicKey(areaCode.name), "", "", 0, null,
                        config.getCountryCode(), areaCode
                    )
                )
            } catch (e: ElnoLinException) {
                // No client for this area: its requests fail to sign ("please init first").
                Logger.warn(TAG, "init $areaCode failed", e)
            }
        }
        Logger.debug(TAG, "init end")
    }
}
