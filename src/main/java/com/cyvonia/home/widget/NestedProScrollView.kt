package com.cyvonia.home.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A [NestedScrollView] that supports multiple [OnScrollChangeListener] registration.
 *
 * A single master listener is registered through [NestedScrollView.setOnScrollChangeListener]
 * and dispatched manually to all listeners registered via
 * [addOnScrollChangeListener] / [removeOnScrollChangeListener].
 */
class NestedProScrollView : NestedScrollView {

    /**
     * Entries are kept as given, including nulls and duplicates; nulls are skipped on dispatch,
     * and removal drops only the first equal entry.
     */
    private val listeners = mutableListOf<OnScrollChangeListener?>()

    /**
     * Single master listener registered with the parent class.
     * Forwards every scroll event to all registered listeners.
     */
    @Suppress("DEPRECATION")
    private val scrollChangeListener = OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
        listeners.forEach { it?.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY) }
    }

    @Suppress("DEPRECATION")
    constructor(context: Context) : super(context) {
        // Every constructor installs the forwarder. Calling setOnScrollChangeListener from outside
        // would replace it and stop dispatch to the list.
        super.setOnScrollChangeListener(scrollChangeListener)
    }

    @Suppress("DEPRECATION")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        super.setOnScrollChangeListener(scrollChangeListener)
    }

    @Suppress("DEPRECATION")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        super.setOnScrollChangeListener(scrollChangeListener)
    }

    /**
     * Register an additional scroll change listener.
     * Can be called multiple times for different observers.
     */
    fun addOnScrollChangeListener(l: OnScrollChangeListener?) {
        listeners.add(l)
    }

    /**
     * Unregister a previously added scroll change listener.
     */
    fun removeOnScrollChangeListener(l: OnScrollChangeListener?) {
        listeners.remove(l)
    }
}
