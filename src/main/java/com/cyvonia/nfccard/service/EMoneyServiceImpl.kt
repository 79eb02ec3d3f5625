/*
 * Exposes the e-money entry as a routed ContextAction. canExecute decides whether the entry is
 * offered, and execute opens EMoneyActivity in detect mode.
 */
package com.cyvonia.nfccard.service

import android.content.Context
import android.content.Intent
import com.didi.drouter.annotation.Service
import com.cyvonia.nfccard.ui.EMoneyActivity
import app.util6.Logger
import app.event.KeyValueStore
import account.session.ContextAction
import account.session.ServiceLocator

@Service(function = [ContextAction::class])
class EMoneyServiceImpl : ContextAction {

    override fun execute(context: Context) {
        val intent = Intent(context, EMoneyActivity::class.java)
        intent.putExtra("type", "detect")
        context.startActivity(intent)
    }

    /**
     * Both conditions must hold, and a null nfcCardService counts as unsupported. A missing flag
     * defaults to "true", so the entry shows unless the value contains "false" or "N"; for example
     * "N" hides it.
     */
    override fun canExecute(context: Context): Boolean {
        val nfcSupport = ServiceLocator.nfcCardService?.isCardSupported() == true
        val value = KeyValueStore.get(KEY_SUPPORT_E_MONEY, String::class.java, "true") ?: "true"
        Logger.debug("EMoneyService", "$KEY_SUPPORT_E_MONEY: $value isNfcSupport=$nfcSupport")
        val passConfig = !value.contains("false") && !value.contains("N")
        return nfcSupport && passConfig
    }

    companion object {
        const val KEY_SUPPORT_E_MONEY = "is_support_e_money_260305"
    }

}
