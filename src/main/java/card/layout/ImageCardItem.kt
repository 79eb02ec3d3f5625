/*
 * Adds image resource ids to a card item; the secondary constructors fill either the choices list
 * or the items list and leave the title and summary empty.
 */
package card.layout

class ImageCardItem(
        val imageResources: Array<Int>,
        title: CharSequence = "",
        summary: CharSequence = "") : CardItem(title, summary) {

    constructor(imageResources: Array<Int>, choices: Array<String>) : this(imageResources) {
        setChoices(choices)
    }

    /**
     * This overload differs from the one above only by taking a List rather than an Array, which
     * is what routes the strings into items instead of choices.
     */
    constructor(imageResources: Array<Int>, animTitles: List<String>) : this(imageResources) {
        this.items.clear()
        this.items.addAll(animTitles)
    }
}
