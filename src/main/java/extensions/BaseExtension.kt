package extensions

/**
 * Root of the extension marker interfaces; memberless, so any type may take it on.
 */
interface BaseExtension
