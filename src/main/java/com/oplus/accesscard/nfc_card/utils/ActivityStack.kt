/*
 * Tracks activities in the order callers push them; getTop returns the last one pushed and not yet
 * removed, or null when none remain.
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import java.util.Stack

object ActivityStack {
    private val activities = Stack<Activity>()

    fun push(act: Activity) {
        activities.add(act)
    }

    fun remove(act: Activity) {
        activities.remove(act)
    }

    fun getCount(): Int = activities.size

    fun getTop(): Activity? {
        return if (activities.isEmpty()) {
            null
        } else {
            activities.last()
        }
    }
}
