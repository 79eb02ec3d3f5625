package apiserver

import app.elnolin.ElnoLinTeeAgent
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import common.AppInfo
import eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper

/**
 * The network tests' one setup under the app's real start (PlatApplication): the API server
 * stand-in is started and made the app's host (AppInfo's server setting), [prepare] gives it its
 * state, and the test then waits for the start's network step (NetworkInitializer, posted as
 * NETWORK_INIT_FINISH; the start's own requests go out then) and its TEE step (the device the
 * request keys come from).
 */
class ApiServerHost(private val prepare: (ApiServerStandIn) -> Unit = {}) : ExternalResource() {
    val server = ApiServerStandIn()

    override fun before() {
        AppInfo.setServerConfig(AppInfo.ServerConfig(server.start()))
        prepare(server)
        awaitStart()
    }

    override fun after() {
        server.stop()
        AppInfo.setServerConfig(null)
    }

    companion object {
        /** Waits for this start's NETWORK_INIT_FINISH post (the channel keeps an earlier start's value). */
        fun awaitStart(): Boolean {
            var started = false
            val channel: LiveData<Any?> = EventBus.getInstance().channel("NETWORK_INIT_FINISH")
            val observer = Observer<Any?> { started = true }
            channel.observeForever(observer)
            try {
                return await { started && !ElnoLinTeeAgent.devices.isNullOrEmpty() }
            } finally {
                channel.removeObserver(observer)
            }
        }

        /** Waits up to 10 s for the condition, running the main looper's work meanwhile. */
        fun await(condition: () -> Boolean): Boolean {
            val deadline = System.currentTimeMillis() + 10_000
            while (!condition() && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
            return condition()
        }
    }
}
