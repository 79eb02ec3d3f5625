/*
 * Contract for objects whose touch-event interception can be queried and toggled.
 */
package touch

interface TouchInterceptor {
    fun isInterceptingTouchEvents(): Boolean
    fun setInterceptingTouchEvents(intercepting: Boolean)
}
