/*
 * Checks fragment state. isFragmentActive requires every attach, visibility and resumed condition
 * at once. isTopFragment asks whether a non-hidden fragment owns the top back-stack entry, matched
 * by tag, or, when the back stack is empty, is the fragment found under its own id.
 */
package app.util5

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

fun Fragment.isFragmentActive(): Boolean {
    return isAdded &&
        !isDetached &&
        !isRemoving &&
        view != null &&
        isVisible &&
        !isHidden &&
        isResumed &&
        lifecycle.currentState == Lifecycle.State.RESUMED
}

fun Fragment.isTopFragment(): Boolean {
    val parentFragmentManager = parentFragmentManager

    if (isHidden) return false

    if (parentFragmentManager.isTopBackStackEntry(this)) {
        return true
    } else if (parentFragmentManager.backStackEntryCount == 0){
        // With no back stack, the fragment counts as top only if its own id resolves to this same
        // instance.
        return parentFragmentManager.findFragmentById(id) == this
    }
    return false
}

fun FragmentManager.isTopBackStackEntry(fragment: Fragment): Boolean {
    val backStackCount = backStackEntryCount
    if (backStackCount == 0) return false

    val topBackStackEntry = getBackStackEntryAt(backStackCount - 1)
    // Compares the entry name with the tag; an unnamed entry matches no fragment.
    val entryName = topBackStackEntry.name ?: return false
    return entryName == fragment.tag
}
