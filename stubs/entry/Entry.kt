// Stand-in for the feedback SDK's form entry (closed SDK, not served): one key and its value; the factory makes one
// entry of each pair it is given.
package entry

class Entry(val key: String, val value: String) {
    fun interface Factory {
        fun create(key: String, value: String): Entry?
    }

    companion object {
        @JvmField
        val factory: Factory = Factory { key, value -> Entry(key, value) }
    }
}
