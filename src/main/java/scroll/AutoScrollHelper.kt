package scroll

import androidx.viewpager2.widget.ViewPager2

/**
 * Scrolls a ViewPager2 by a fake drag; stop() ends a drag that is still running.
 */
class AutoScrollHelper(private val viewPager: ViewPager2) {

    fun stop() {
        if (viewPager.isFakeDragging) {
            viewPager.endFakeDrag()
        }
    }
}
