package app.source

/**
 * A module's start task, registered with DRouter as a service (card pack, NFC cards, stats, web
 * view). cloud.sign.ModuleInitManager runs every one at start, highest getRetryCount() first.
 */
interface MediaSource {
    /** The module's id, e.g. "mod_cardPack". */
    fun getSourceId(): String

    /** The module's start priority: higher runs earlier. */
    fun getRetryCount(): Int

    /** Runs the module's start work. */
    fun release()
}
