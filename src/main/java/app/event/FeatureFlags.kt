/*
 * isEnabled is true only while ServiceLocator.ctaDialogHost reports its CTA as showing.
 */
package app.event

import account.session.ServiceLocator

object FeatureFlags {
    private val featureFlags = ServiceLocator.ctaDialogHost

    fun isEnabled(): Boolean {
        return featureFlags.isCtaShowing()
    }
}
