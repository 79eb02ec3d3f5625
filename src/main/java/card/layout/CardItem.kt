/*
 * Holds a card's title, summary, layout hints and two string lists: choices, which setChoices
 * replaces wholesale, and items, which subclasses or package code edit directly.
 */
package card.layout

open class CardItem constructor(
        title: CharSequence,
        summary: CharSequence) {
    private val choices: MutableList<String> = ArrayList()

    internal var title: CharSequence = title
    internal var summary: CharSequence = summary
    internal var spanCount: Int = 0
    internal var minHeight: Int = 0

    // selectedIndex indicates which choice title is selected.
    internal var selectedIndex: Int = 0

    internal val items: MutableList<String> = ArrayList()

    /**
     * Returns the backing list itself, so a later setChoices call shows through to anyone holding
     * the result.
     */
    internal fun getChoices(): List<String> {
        return choices
    }

    fun selectIndex(index: Int) {
        selectedIndex = index
    }

    fun setChoices(array: Array<String>) {
        choices.clear()
        choices.addAll(array)
    }
}
