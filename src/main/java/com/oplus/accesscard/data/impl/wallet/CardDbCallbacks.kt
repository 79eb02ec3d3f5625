/*
 * Keeps one shared instance, stored and read through the companion, whose three nullable callback
 * fields stay null until a caller assigns them.
 */
package com.oplus.accesscard.data.impl.wallet

import com.oplus.accesscard.data.db.CardInfo

class CardDbCallbacks {

    companion object {

        private var instance: CardDbCallbacks? = null

        fun getInstance(): CardDbCallbacks? = instance

        fun setInstance(callBack: CardDbCallbacks) {
            instance = callBack
        }
    }

    var cardCallback: ((String, CardInfo) -> Unit)? = null

    var resultCallback: ((String, Int) -> Boolean)? = null

    var countCallback: ((String, Int) -> Unit)? = null
}
