/*
 * Converts topic and item response DTOs into the card and card-item view objects used by the UI,
 * copying fields one to one. toCardVo and toCardVoList build a CardVo the same way, with nested
 * items made by toCardItemVos. markCollapsing separately changes a finished CardVo's displayType
 * based on its otherMap.
 */
package card

import com.cyvonia.baseui.card.data.dto.ItemRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo

object CardMapper {

    fun markCollapsing(cardVo: CardVo) {
        // With a null otherMap or no "type" entry the expression becomes the text "null", so only
        // a value whose string form is exactly "COLLAPSING" changes displayType; otherwise it
        // stays unchanged.
        if (cardVo.otherMap?.get("type").toString() == "COLLAPSING") {
            cardVo.displayType = CardTypes.COLLAPSING_CARD_TYPE
        }
    }

    /**
     * Null input gives null and an empty list gives an empty list; order is kept and orderNum is
     * stored as numNo.
     */
    fun toCardItemVos(itemDtoList: List<ItemRspDto>?): List<CardItemVo>? {
        return itemDtoList?.map {
            CardItemVo(
                    numNo = it.orderNum,
                    title = it.title,
                    displayTitle = it.displayTitle,
                    picUrl = it.picUrl,
                    linkUrl = it.linkUrl,
                    tradeId = it.tradeId,
                    otherMap = it.otherMap,
                    displayDesc = it.displayDesc,
                    nightPicUrl = it.nightPicUrl
            )
        }
    }

    /**
     * When itemData is null, itemVoList is null as well.
     */
    fun toCardVo(topicRspDto: TopicRspDto): CardVo {
        val cardItemVos = toCardItemVos(topicRspDto.itemData)
        return CardVo(
                picUrl = topicRspDto.picUrl,
                displayType = topicRspDto.displayType,
                tradeId = topicRspDto.tradeId,
                displayTitle = topicRspDto.displayTitle,
                secondTitle = topicRspDto.secondTitle,
                itemVoList = cardItemVos,
                nightPicUrl = topicRspDto.nightPicUrl,
                otherMap = topicRspDto.otherMap,
                functionId = topicRspDto.functionId
        )
    }

    /**
     * Never returns null: null or empty input gives a new empty list, and otherwise cards keep the
     * input order.
     */
    fun toCardVoList(topicRspDtoList: List<TopicRspDto>?): List<CardVo> {
        val cardVoList = ArrayList<CardVo>()
        if (topicRspDtoList == null || topicRspDtoList.isEmpty()) {
            return cardVoList
        }

        topicRspDtoList.forEach {
            val cardItemVos = toCardItemVos(it.itemData)

            val cardVo = CardVo(
                    picUrl = it.picUrl,
                    displayType = it.displayType,
                    tradeId = it.tradeId,
                    displayTitle = it.displayTitle,
                    secondTitle = it.secondTitle,
                    itemVoList = cardItemVos,
                    nightPicUrl = it.nightPicUrl,
                    otherMap = it.otherMap,
                    functionId = it.functionId
            )
            cardVoList.add(cardVo)
        }
        return cardVoList
    }
}
