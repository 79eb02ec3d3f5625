/*
 * Forwards wallet security checks to the WalletSecurity instance from AppServices, cast once when
 * the object is first accessed. Message and flag lookups return directly. The two verify calls
 * return LiveData, which the caller must observe to get the outcome.
 */
package app.event

import androidx.lifecycle.LiveData
import app.bootstrap.AppServices
import app.wallet.card2.WalletSecurity

/**
 * 安全规则封装类
 */
object SecurityCheck {
    private val securityService =
        AppServices.getService(WalletSecurity::class.java).service as WalletSecurity

    fun getSafeLogoMessage(code: String): String {
        return securityService.getErrorMessage(code)
    }

    fun isSafeLogoEnable(safeLevel: String): Boolean {
        return securityService.isSafeLevelLocked(safeLevel)
    }

    fun onSafeLogence(safeLevel: String, triggerPage: String): LiveData<Boolean> {
        return securityService.verifySafeLevel(safeLevel, triggerPage)
    }

    fun onPmsError(pmsError: String): LiveData<Boolean> {
        return securityService.verifyPmsError(pmsError)
    }

    /**
     * Takes Any and hands it to reportError unchanged; this object itself opens no page.
     */
    fun gotoErrorMapPage(code: Any) {
        securityService.reportError(code)
    }
}
