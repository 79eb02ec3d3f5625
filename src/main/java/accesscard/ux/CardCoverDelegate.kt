/*
 * Singleton CardCoverManager that forwards cover binding, colour lookup and the resource list to a
 * replaceable delegate. With no delegate, binding does nothing, the colour is 0 and the list is
 * empty.
 */
package accesscard.ux

import android.widget.ImageView
import android.widget.TextView
import com.oplus.accesscard.data.db.CardInfo

object CardCoverDelegate : CardCoverManager {
    val instance: CardCoverDelegate
        get() = this

    @JvmField
    var delegate: CardCoverManager? = null

    override fun bindCover(coverRes: Int, tv: TextView, iv: ImageView) {
        delegate?.bindCover(coverRes, tv, iv)
    }

    override fun getCoverColor(coverRes: Int?): Int {
        return delegate?.getCoverColor(coverRes) ?: 0
    }

    override fun getCoverResList(): List<Int> {
        return delegate?.getCoverResList() ?: emptyList()
    }

    fun hasCustomBgColor(card: CardInfo?): Boolean {
        // Values above 10000 count as custom. A null card or a null bgColorType becomes 0 and
        // gives false.
        return (card?.bgColorType ?: 0) > 10000
    }

    fun setCardCoverManager(cardCoverManager: CardCoverManager?) {
        delegate = cardCoverManager
    }

}
