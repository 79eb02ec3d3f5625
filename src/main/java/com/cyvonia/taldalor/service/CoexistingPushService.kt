/*
 * Push data-message callback service built on the compatible push SDK; processMessage adds no
 * handling of its own and passes each message straight to the parent implementation.
 */
package com.cyvonia.taldalor.service

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

class CoexistingPushService : CompatibleDataMessageCallbackService() {

    val tag: String = "CompatiblePushService"

    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)
    }
}
