/*
 * Keeps one process-wide set of path strings, and an empty string never counts as registered.
 */
package media

object PathRegistry {
    private val paths = HashSet<String>()

    fun contains(pathString: String): Boolean {
        return pathString.isNotEmpty() && paths.contains(pathString)
    }

    fun register(pathString: String) {
        paths.add(pathString)
    }
}
