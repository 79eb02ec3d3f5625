/*
 * Callbacks for card events: an NFC tag read with nullable card and tag, a card removed or
 * updated, and a stick request.
 */
package app.accesscard

import android.nfc.Tag
import com.oplus.accesscard.data.db.CardInfo

/** 卡片操作回调 */
interface CardActionCallback {
    fun onCardTagged(cardInfo: CardInfo?, tag: Tag?)
    fun onCardRemoved(cardInfo: CardInfo)
    fun onCardUpdated(cardInfo: CardInfo)
    fun stickCard(isAgain: Boolean = false)
}
