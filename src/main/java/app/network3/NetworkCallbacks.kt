package app.network3

/**
 * The app's network callbacks object that NetworkInitializer registers with NetworkRegistry.
 */
object NetworkCallbacks
