/*
 * Singleton card adapter that drops CARD_PACK entries from incoming data and maps every other
 * response to one of two custom holder types. getOrAddTypeIndex picks GET_STARTED or
 * SERVICE_INVALID and records the type in displayTypes and typeIndexes. createCustomHolder later
 * turns that index back into a holder.
 */
package cardpack.adapter

import android.view.ViewGroup
import app.card.BaseCardAdapter
import account.session.ServiceLocator
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.cardpack.ui.holder.GetStartedHolder
import com.cyvonia.cardpack.ui.holder.ServiceInvalidHolder

object CardPackAdapter : BaseCardAdapter() {

    fun isCardPack(vo: CardVo): Boolean {
        return vo.displayType == "CARD_PACK"
    }

    override fun createCustomHolder(parent: ViewGroup, viewType: Int, pageId: String): BaseViewHolder<CardVo>?  {
        // An index outside displayTypes yields null and falls through to the null holder.
        val s = displayTypes.getOrNull(viewType)
        return when (s) {
            "GET_STARTED" -> GetStartedHolder(parent, pageId)
            "SERVICE_INVALID" -> ServiceInvalidHolder(parent, pageId)
            else -> null
        }
    }

    override fun preprocessCards(data: List<CardVo>) {
        // The base processing runs before the CARD_PACK entries are removed.
        super.preprocessCards(data)
        // Callers hand in a mutable copy (CardPackRvAdapter.replaceData).
        (data as MutableList<CardVo>).removeAll { isCardPack(it) }
    }

    override fun getOrAddTypeIndex(rspVo: CardVo?): Int {
        // No NFC service, or a null result, counts as inactive.
        val active = ServiceLocator.getNfcCardService()?.isCardActive() == true
        val isNewbie = rspVo?.otherMap?.get("cardTypeShow") == "1"
        // Example: an active service with cardTypeShow "1" gives GET_STARTED. An inactive service,
        // or any other cardTypeShow value, gives SERVICE_INVALID.
        val type: String = if (active and isNewbie) {
            "GET_STARTED"
        } else {
            "SERVICE_INVALID"
        }
        // On first use a type is appended, so its index is the last position. Later calls reuse
        // that index.
        var index = displayTypes.indexOf(type)
        if (index == -1) {
            displayTypes.add(type)
            index = displayTypes.size - 1
        }
        typeIndexes[type] = index
        return index
    }
}
