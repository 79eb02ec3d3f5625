/*
 * Computes the pixel size of a consume card from dimension resources and keeps a screen width that
 * depends on the fold state. All state lives in the companion object, whose initializer reads
 * resources through AppContextHolder, so the app context must be set before the first access.
 * computeCardHeight caches its result in cardHeight. applyUiStatus refreshes screenWidth and
 * zeroes the cached sizes, so the next height request recomputes.
 */
package com.oplus.accesscard.nfc_card.card.widget

import com.coui.responsiveui.config.UIConfig
import com.oplus.access_card.R
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.nfc_card.utils.LogUtil

class CardSizeHelper{

    companion object CardSizeHelperCompanion{
        /**
         * Width-to-height ratio of the card image; the height is the full width divided by it.
         */
        val cardAspectRatio = 1.62F
        /**
         * Multiplier for the margin and the side shadow, which appear once on each side of the
         * card.
         */
        val scaleFactor = 2F
        var cardWidth :Int = 0
        var cardHeight:Int = 0
        var cardMarginStartOrEnd = AppContextHolder.getAppContext().resources
            .getDimension(R.dimen.nfc_consume_card_margin_start_or_end)
        val cardShadowSide = AppContextHolder.getAppContext().resources
            .getDimension(R.dimen.nfc_consume_card_shadow_left_or_right)
        val cardShadowTop = AppContextHolder.getAppContext().resources
            .getDimension(R.dimen.nfc_consume_card_shadow_top)
        val cardShadowBottom = AppContextHolder.getAppContext().resources
            .getDimension(R.dimen.nfc_consume_card_shadow_bottom)

        /**
         * Starts from the CardLayoutHelper screen width and is replaced on each applyUiStatus
         * call.
         */
        var screenWidth :Int = CardLayoutHelper.getScreenWidth(AppContextHolder.getAppContext(), true)

        fun getCardMarginPx(): Int{
          return  cardMarginStartOrEnd.toInt()
        }

        fun computeCardWidth():Int{
            // Not cached: each call adds both margins, the image width and both side shadows, e.g.
            // 2*16 + 300 + 2*8 = 348 px.
            return  (scaleFactor*cardMarginStartOrEnd + AppContextHolder.getAppContext().resources
                .getDimensionPixelSize(R.dimen.nfc_card_image_width) +
                    scaleFactor*cardShadowSide).toInt()
        }

        fun getCardImageWidth(): Int{
            return  AppContextHolder.getAppContext().resources
                .getDimensionPixelSize(R.dimen.nfc_card_image_width)
        }

        fun computeCardHeight():Int{
            // A positive cached value is returned as is; applyUiStatus resets it to 0 to force
            // recomputation.
            if (cardHeight>0) return cardHeight
            // Same width sum divided by the aspect ratio, plus top and bottom shadow, then
            // truncated: e.g. 348 / 1.62 ≈ 214.8, plus 4 + 12 gives 230.
            cardHeight = ((scaleFactor* cardMarginStartOrEnd +
                    AppContextHolder.getAppContext().resources
                        .getDimension(R.dimen.nfc_card_image_width) +
                    scaleFactor*cardShadowSide)  /cardAspectRatio +
                    cardShadowTop+
                    cardShadowBottom).toInt()
            return cardHeight
        }

        fun applyUiStatus(status:UIConfig.Status){
            when(status){
                UIConfig.Status.UNFOLD -> {
                    screenWidth = CardLayoutHelper.dpToWidth(AppContextHolder.getAppContext(),350.0f)
                    LogUtil.instance.logError("CardSizeHelper", "screenWidth UNFOLD:" +
                            "${CardLayoutHelper.formatScreenWidth(AppContextHolder.getAppContext(),screenWidth)}")
                    cardWidth = 0
                    cardHeight = 0
                }
                UIConfig.Status.FOLD -> {
                    screenWidth = CardLayoutHelper.getScreenWidth(AppContextHolder.getAppContext(),true)
                    LogUtil.instance.logError("CardSizeHelper", "screenWidth FOLD:" +
                            "${CardLayoutHelper.formatScreenWidth(AppContextHolder.getAppContext(),screenWidth)}")
                    cardWidth = 0
                    cardHeight = 0
                }
                else ->{
                    screenWidth = CardLayoutHelper.getScreenWidth(AppContextHolder.getAppContext(),true)
                    LogUtil.instance.logError("CardSizeHelper", "screenWidth Default:" +
                            "${CardLayoutHelper.formatScreenWidth(AppContextHolder.getAppContext(),screenWidth)}")
                    cardWidth = 0
                    cardHeight = 0
                }
            }
        }
    }

}
