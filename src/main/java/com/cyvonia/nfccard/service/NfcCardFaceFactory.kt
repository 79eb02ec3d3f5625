/*
 * Creates and fills the card face view for NFC access cards. createView builds an NFCCardView with
 * its text hidden, the icon resized and the corners rounded. bindView later shows the text again
 * and applies the card's colour, icon, name and encryption state. bindView expects a view that
 * createView made.
 */
package com.cyvonia.nfccard.service

import android.content.Context
import android.view.View
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.cyvonia.api.CardItemView
import com.cyvonia.api.INfcCardService
import com.cyvonia.baseui.R as BaseRes
import card3.CardTipIcons as TipIcons

object NfcCardFaceFactory : CardItemView {

    override fun createView(context: Context): View {
        val nfcCardView = NFCCardView(context)
        // The text stays hidden until bindView makes it visible again.
        nfcCardView.findViewById<View>(R.id.jalreTecTv).visibility = View.GONE

        // icon size: 28dp
        val icon = nfcCardView.findViewById<View>(R.id.jalreTecIcon)
        val layoutParams = icon.layoutParams
        layoutParams.width = context.resources.getDimension(BaseRes.dimen.dp_28).toInt()
        layoutParams.height = context.resources.getDimension(BaseRes.dimen.dp_28).toInt()
        icon.layoutParams = layoutParams
        context.resources?.let {
            nfcCardView.setRadius(it.getDimension(BaseRes.dimen.len_12))
        }
        return nfcCardView
    }

    override fun bindView(view: View?, dto: INfcCardService.NfcCardInfoDto?) {
        if (view is NFCCardView) {
            view.findViewById<View>(R.id.jalreTecTv).visibility = View.VISIBLE
            view.setCardBgColorType(dto?.bgColorType)
            var res = R.drawable.icon_loc_tip
            dto?.let {
                // A cardType that is missing from TIP_ICON_MAP falls back to the same default icon
                // used when dto is null.
                res = TipIcons.TIP_ICON_MAP[it.cardType] ?: R.drawable.icon_loc_tip
            }
            view.bindCard(res, dto?.cardName, dto?.encryptType ?: 0, false)
            // Only encryptType 2 counts as encrypted, so a null dto gives false. With a null dto,
            // updateVisibility shows the card name by default.
            view.isEncrypted = (dto?.encryptType == 2)
            view.updateVisibility(dto?.showCardName ?: true, dto?.encryptType ?: 0)
        }
    }
}
