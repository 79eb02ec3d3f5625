package card.nfc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import card3.CardTipIcons
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcCardItemBinding
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView

/** The card item of the swiping stack: its view, and a card shown on it. */
object CardViewBinder {

    /** A card item (nfc_card_item), whose card face has the id itemImgSelectContent; null without a context. */
    fun inflateCardView(context: Context?): View? =
        context?.let { NfcCardItemBinding.inflate(LayoutInflater.from(it)).root }

    /** Shows the card's cover, icon, name and encryption on the item's card face. */
    fun bindCardView(view: View, cardInfo: CardInfo?) {
        val face = view as? NFCCardView ?: view.findViewById(R.id.itemImgSelectContent) ?: return
        face.setCardBgColorType(cardInfo?.bgColorType)
        face.bindCard(
            CardTipIcons.TIP_ICON_MAP[cardInfo?.cardType] ?: R.drawable.icon_loc_tip,
            cardInfo?.cardName,
            cardInfo?.encryptType ?: 0
        )
        face.isEncrypted = cardInfo?.encryptType == 2
        face.updateVisibility(cardInfo?.showCardName ?: true, cardInfo?.encryptType ?: 0)
    }
}
