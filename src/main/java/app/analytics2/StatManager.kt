/*
 * Sink for events named by a string ID with optional string attributes.
 */
package app.analytics2

interface StatManager {
    
    fun trackEvent(eventId: String, info: Map<String, String>?)
    
    fun trackEventWithCategory(eventId: String, info: Map<String, String>?)
}
