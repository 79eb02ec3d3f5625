/*
 * Mutable client settings; level starts at 1, while the others start null or false.
 */
package app.state

class ClientState {
    var level: Int = 1
    var name: String? = null
    var type: Class<*>? = null
    var enabled: Boolean = false
}
