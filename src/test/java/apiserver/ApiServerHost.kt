package apiserver

import app.elnolin.ElnoLinTeeAgent
import com.jalrovik.network.cloudSign.CloudSignAreaCode
import com.jalrovik.network.cloudSign.CloudSignHelper
import common.AppInfo
import eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper

/**
 * The network tests' one setup under the app's real start (PlatApplication): the API server
 * stand-in is started and made the app's host (AppInfo's server setting), [prepare] gives it its
 * state, and the test then waits for the start's network step (NetworkInitializer, posted as
 * NETWORK_INIT_FINISH; the start's own requests go out then), its TEE step (the device the
 * request keys come from) and its KMS step (the signing clients, CloudSignInitializer).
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
        /**
         * Waits for this start's NETWORK_INIT_FINISH post and for its ElnoLin step's end: the TEE devices,
         * then a signing client for every area (the step's last work, after the devices). The channel and
         * both tables are this start's own (ProcessStart clears them before each test), so a value read
         * from them was set by this start, even when the looper already ran the post before this call
         * (an earlier rule's idle).
         */
        fun awaitStart(): Boolean =
            await {
                EventBus.getInstance().channel("NETWORK_INIT_FINISH").value != null &&
                    !ElnoLinTeeAgent.devices.isNullOrEmpty() &&
                    CloudSignHelper.clientMap?.size == CloudSignAreaCode.getAllCodes().size
            }

        /** Waits up to 10 s for the condition, running the main looper's work meanwhile. */
        fun await(condition: () -> Boolean): Boolean {
            val deadline = System.currentTimeMillis() + 10_000
            while (!condition() && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(5)
            }
            return condition()
        }
    }
}
