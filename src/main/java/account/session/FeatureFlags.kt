/*
 * Named Boolean constants, true and false, for readable compile-time switches.
 */
package account.session

object FeatureFlags {
    const val ENABLED: Boolean = true

    const val DISABLED: Boolean = false
}
