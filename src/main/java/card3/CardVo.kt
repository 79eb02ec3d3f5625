/*
 * Holds a card group's display data; only the cover picture and the selection state can change.
 */
package card3

data class CardVo(
    val groupId: String?,
    val groupName: String?,
    val coverId: String?,
    var coverPic: Int?,
    val coverColor: Int?,
    var selected: Boolean = false
)
