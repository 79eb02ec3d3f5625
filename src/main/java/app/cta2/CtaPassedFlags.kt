/*
 * Exposes one compile-time string constant through an interface's companion object.
 */
package app.cta2

interface CtaPassedFlags {
    companion object {
        const val ctaPassedTag = "cta_is_passed_0617"
    }
}
