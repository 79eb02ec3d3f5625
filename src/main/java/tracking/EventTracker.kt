/*
 * Single entry point taking an event id, optional page and button ids, and extra info.
 */
package tracking

object EventTracker {
    fun track(
        eventId: String,
        pageId: String? = null,
        pageIndex: String? = null,
        buttonId: String? = null,
        info: HashMap<String, String> = hashMapOf()
    ) {
        return 
    }
}
