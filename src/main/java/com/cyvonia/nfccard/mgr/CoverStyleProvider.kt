/*
 * Supplies card cover styles to the access-card UI. It provides a list of selectable cover ids
 * (six CardStyle types followed by six local ids), a mapping from an id to a drawable resource,
 * and black text and icon styling for two of the local covers. getCoverColor just delegates to
 * getDrawableForCoverType. That method resolves the six local ids to this module's new1 to new6
 * drawables and sends every other id to CardStyle.getCardBackground.
 */
package com.cyvonia.nfccard.mgr

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import accesscard.ux.CardCoverManager
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.utils.CardStyle

class CoverStyleProvider : CardCoverManager {

    /**
     * Declaring the local ids in the companion of an interface that extends CardStyle.CardTypeV2
     * lets callers reach them as CoverTypeConstants.COVER_TYPE_n.
     */
    interface CoverTypeConstants : CardStyle.CardTypeV2 {

        companion object CoverTypeHolder {
            const val COVER_TYPE_1 = 10001
            const val COVER_TYPE_2 = 10002
            const val COVER_TYPE_3 = 10003
            const val COVER_TYPE_4 = 10004
            const val COVER_TYPE_5 = 10005
            const val COVER_TYPE_6 = 10006
        }
    }

    override fun getCoverResList(): List<Int> {
        // listOf keeps the order written here: the six CardStyle types come first, then
        // COVER_TYPE_1 to COVER_TYPE_6.
        val coverResList = listOf(
            CardStyle.CardTypeV2.typeBlueV2,
            CardStyle.CardTypeV2.typeOrangeV2,
            CardStyle.CardTypeV2.typeGreenV2,
            CardStyle.CardTypeV2.typeYellowV2,
            CardStyle.CardTypeV2.typeVioletV2,
            CardStyle.CardTypeV2.typeAzureV2,
            CoverTypeConstants.COVER_TYPE_1,
            CoverTypeConstants.COVER_TYPE_2,
            CoverTypeConstants.COVER_TYPE_3,
            CoverTypeConstants.COVER_TYPE_4,
            CoverTypeConstants.COVER_TYPE_5,
            CoverTypeConstants.COVER_TYPE_6
        )
        return coverResList

    }

    override fun getCoverColor(coverRes: Int?): Int {
        return getDrawableForCoverType(coverRes)
    }

    fun getDrawableForCoverType(type: Int?): Int {
        return when (type) {
            CoverTypeConstants.COVER_TYPE_1 -> com.cyvonia.nfccard.R.drawable.new1
            CoverTypeConstants.COVER_TYPE_2 -> com.cyvonia.nfccard.R.drawable.new2
            CoverTypeConstants.COVER_TYPE_3 -> com.cyvonia.nfccard.R.drawable.new3
            CoverTypeConstants.COVER_TYPE_4 -> com.cyvonia.nfccard.R.drawable.new4
            CoverTypeConstants.COVER_TYPE_5 -> com.cyvonia.nfccard.R.drawable.new5
            CoverTypeConstants.COVER_TYPE_6 -> com.cyvonia.nfccard.R.drawable.new6
            else -> {
                // A null type also lands here and is passed to CardStyle unchanged.
                CardStyle.getCardBackground(type)
            }
        }
    }

    override fun bindCover(coverRes: Int, tv: TextView, iv: ImageView) {
        // Only covers 1 and 5 get black text, the black tip icon and a black tint; for any other
        // id, or a view without a context, the views are left untouched.
        if (CoverTypeConstants.COVER_TYPE_1 == coverRes || CoverTypeConstants.COVER_TYPE_5 == coverRes) {
            val context = iv.context
            if (context != null) {
                tv.setTextColor(context.getColor(R.color.black))
                iv.setImageDrawable(ContextCompat.getDrawable(context, com.cyvonia.nfccard.R.drawable.icon_loc_tip_black))
                ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)))
            }
        }
    }
}
