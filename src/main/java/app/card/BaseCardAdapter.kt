/*
 * Maps card display-type strings to integer view types and builds the matching view holder for
 * each type. getOrAddTypeIndex hands out indexes in first-seen order by appending to displayTypes
 * and records them in typeIndexes. createViewHolder turns a view type back into its string through
 * that same list, so a type must be registered before a holder is built for it. A subclass can
 * claim any view type first through createCustomHolder, and unregistered or unknown types fall
 * back to a blank holder. preprocessCards marks CARD_PACK cards for collapsing before they are
 * shown.
 */
package app.card

import android.view.ViewGroup
import card.CardMapper
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.card.holder.BlankHolder
import com.cyvonia.baseui.card.holder.CardPackServicesVH
import com.cyvonia.baseui.card.holder.PrivetecReadHolder
import com.cyvonia.baseui.card.holder.GuideCardHolder
import com.cyvonia.baseui.card.holder.ListTextHolder
import com.cyvonia.baseui.card.holder.UserCompleteHolder
import com.cyvonia.baseui.card.holder.UserHolder

open class BaseCardAdapter : CardAdapterApi {
    val tag = javaClass.simpleName

    /**
     * A type's position in this list is its view type; entries are only appended, so an index
     * never changes once given.
     */
    val displayTypes: MutableList<String> = mutableListOf()
    val typeIndexes: HashMap<String, Int> = HashMap()

    override fun preprocessCards(data: List<CardVo>) {
        data.forEach { cardVo ->
            if (cardVo.displayType == "CARD_PACK") {
                CardMapper.markCollapsing(cardVo)
            }
        }
    }

    /**
     * 创建子类自定义ViewHolder
     */
    override fun createCustomHolder(parent: ViewGroup, viewType: Int, pageId: String): BaseViewHolder<CardVo>? {
        return null
    }

    override fun getTypeIndex(showType: String?): Int {
        // Returns -1 for null or for any type not yet registered through getOrAddTypeIndex.
        return typeIndexes.get(showType) ?: -1
    }

    /**
     * 查找displayType的序号，不存在则追加到displayTypes
     */
    override fun getOrAddTypeIndex(rspVo: CardVo?): Int {
        // A null card or null displayType is registered under the empty string, so all such cards
        // share one index.
        val cardDisplayType = rspVo?.displayType ?: ""
        var index = displayTypes.indexOf(cardDisplayType)
        if (index == -1) {
            displayTypes.add(cardDisplayType)
            // For example, with ["MY_ACCOUNT", "LISTVIEW"] already present, a new "E_MONEY" is
            // appended and gets index 2.
            index = displayTypes.size - 1
        }
        typeIndexes[cardDisplayType] = index
        return index
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int, pageId: String): BaseViewHolder<CardVo> {
        // A holder from the subclass takes precedence over the built-in mapping below.
        createCustomHolder(parent, viewType, pageId)?.let { return it }
        // getOrNull sends an out-of-range viewType to BlankHolder instead of throwing.
        when (displayTypes.getOrNull(viewType)) {
            "MY_ACCOUNT" -> return UserHolder(parent, pageId)
            "E_MONEY" -> return PrivetecReadHolder(parent, pageId)
            "HEYTAP_INFO" -> return UserCompleteHolder(parent, pageId)
            "SERVICE_CARD" -> return CardPackServicesVH(parent, pageId)
            "LISTVIEW" -> return ListTextHolder(parent, pageId)
            "USER_GUIDE" -> return GuideCardHolder(parent, pageId)
            else -> return BlankHolder.create(parent)
        }
    }

}
