/*
 * Shared string constants for guide types, an unsupported type and an offline-access suffix.
 */
package app.guide

object GuideKeys {
    const val GUIDE_TYPE = "GUIDE"
    const val UN_SUPPORT_TYPE = "UN_SUPPORT"
    const val OFFLINE_ACCESS_SUFFIX = "_OFFLINE_ACCESS"
    const val NEW_USER_CARD_GUIDE_TYPE = "NEW_USER_CARD_GUIDE"
}
