package wallet

import accesscard.api.CardApiConstants
import accesscard.nfc.FeatureOption
import android.content.Context
import com.oplus.card_capability.hce.HceSetMethodHelper

/**
 * Whether this device offers access cards in the wallet: the NFC controller must have both the
 * HCE access-card feature and the overseas-wallet feature. Both answers are cached until refreshed.
 */
object OverseaWalletChecker {
    private const val WALLET_FEATURE = "OVERSEA_HEYTAP_WALLET"

    private var overseaWalletSupported: Boolean? = null
    private var lastContext: Context? = null

    val instance: OverseaWalletChecker
        get() = this

    fun isOverseaWalletSupported(context: Context?, isForce: Boolean = false): Boolean {
        context?.let { lastContext = it.applicationContext ?: it }
        if (overseaWalletSupported == null || isForce) {
            overseaWalletSupported = HceSetMethodHelper.hasFeature(context, WALLET_FEATURE)
        }
        return overseaWalletSupported ?: false
    }

    fun isSupportAccessCard(context: Context?): Boolean {
        return FeatureOption.isHceAccessCardSupported(context) && isOverseaWalletSupported(context)
    }

    fun isSupported(context: Context?): Boolean = isSupportAccessCard(context)

    /** Asks the NFC controller again, with the context of the last question. */
    fun refresh() {
        val context = lastContext ?: return
        FeatureOption.isHceAccessCardSupported(context, true)
        isOverseaWalletSupported(context, true)
    }

    /** Called when a card is added: the answers are asked again. */
    fun checkOversea() = refresh()

    /** The access-card app id, once the device is known to offer access cards. */
    fun getAccessCardId(): String? {
        return if (overseaWalletSupported == true && FeatureOption.isHceAccessCardSupported(lastContext)) CardApiConstants.appId else null
    }
}
