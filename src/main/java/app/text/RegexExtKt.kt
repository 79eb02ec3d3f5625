/*
 * Looks up a regex group by name, and throws UnsupportedOperationException when the collection
 * does not support named groups.
 */
package app.text

fun MatchGroupCollection.getGroupByName(name: String): MatchGroup? {
    return (this as? MatchNamedGroupCollection ?: throw UnsupportedOperationException(
        "Retrieving groups by name is not supported on this platform."
    ))[name]
}
