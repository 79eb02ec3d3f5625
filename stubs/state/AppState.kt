// Stand-in for the feedback SDK's app state (closed SDK, not served): holds the listener that the SDK's feedback page
// sets to receive the entries the app hands it; null while no page listens.
package state

import entry.Entry

object AppState {
    @JvmStatic
    var listener: Listener? = null

    fun interface Listener {
        fun submit(entries: List<Entry>)
    }
}
