/*
 * Data-message callback service for the push SDK whose processMessage override simply delegates
 * every message to the parent class.
 */
package com.cyvonia.taldalor.service

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

class MsgPushService : CompatibleDataMessageCallbackService() {

    val tag: String = "PushService"

    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)
    }
}
