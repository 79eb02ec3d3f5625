/*
 * Mutable holder pairing an optional name with a count that starts at zero.
 */
package app.state

class ClientInfo {
    var name: String? = null
    var count: Int = 0
}
