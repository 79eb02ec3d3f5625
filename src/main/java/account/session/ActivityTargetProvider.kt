/*
 * Supplies one Class object, typed with a wildcard, for callers needing a target.
 */
package account.session

interface ActivityTargetProvider {
    fun getTargetClass(): Class<*>
}
