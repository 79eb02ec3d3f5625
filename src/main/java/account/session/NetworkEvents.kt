/*
 * Holds network event names and a status event pairing a network label with a connection flag;
 * isOnline just returns connected.
 */
package account.session

interface NetworkEvents {
    data class NetworkStatusEvent(
        val netWork: String,
        val connected: Boolean
    ) {
        val isOnline get() = connected
    }

    companion object {
        const val NET_STATUS_EVENT: String = "event_net_dorraro"

        const val TIMEZONE_CHANGED_EVENT: String = "event_timezone_date_time_changed"
    }
}
