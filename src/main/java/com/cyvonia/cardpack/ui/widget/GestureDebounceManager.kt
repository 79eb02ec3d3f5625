package com.cyvonia.cardpack.ui.widget

/**
 * Remembers when the last swipe gesture was taken; reset() forgets it, so the next one counts as
 * the first.
 */
class GestureDebounceManager {
    private var lastGestureAt = 0L

    fun reset() {
        lastGestureAt = 0L
    }
}
