package expose

import com.cyvonia.baseui.card.data.vo.CardVo

/**
 * Prepares the home cards for exposure reporting: each card's items are numbered by position
 * (CardItemVo.numNo, 1-based), so an exposed or clicked item can be told apart within its card.
 */
object ExposeUtils {
    fun processCardList(cards: List<CardVo>?) {
        cards?.forEach { card ->
            card.itemVoList?.forEachIndexed { index, item ->
                item.numNo = (index + 1).toByte()
            }
        }
    }
}
