package app.util6

/**
 * Compares two lists by their elements, ignoring order: equal when both hold the same elements,
 * each as often.
 */
object ListComparator {

    @JvmStatic
    fun <T> listEqualsAsSets(first: List<T>, second: List<T>): Boolean {
        if (first.size != second.size) return false
        return first.groupingBy { it }.eachCount() == second.groupingBy { it }.eachCount()
    }

    @JvmStatic
    fun <T> equalsByElements(first: List<T>, second: List<T>): Boolean = listEqualsAsSets(first, second)
}
