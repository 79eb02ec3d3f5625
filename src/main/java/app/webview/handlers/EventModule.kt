/*
 * Forwards the onFinishAll bridge event's data to the event bus channel of that name and ignores
 * every other event.
 */
package app.webview.handlers

import event.EventListener
import eventbus.EventBus
import org.json.JSONObject

/**
 * 事件模块处理类
 * 将 onFinishAll 事件转发到事件总线
 */
class EventModule : EventListener, BridgeModule {

    override fun onEvent(event: String?, data: JSONObject?) {
        when (event) {
            "onFinishAll" -> {
                EventBus.getInstance().simpleChannel("onFinishAll").post(data)
            }
        }
    }

}
