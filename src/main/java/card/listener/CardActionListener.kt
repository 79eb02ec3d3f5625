package card.listener

import com.oplus.accesscard.nfc_card.card.widget.CardFrameViewHolder

interface CardActionListener {
    /**
     * Either id may be null, so implementations must cope with a move or selection lacking one.
     */
    fun onCardMoved(fromId: String?, toId: String?)
    fun onCardSelected(holder: CardFrameViewHolder?, id: String?)
    fun onClosed() {}

    /** Called before the stacked cards expand; nothing to do unless a listener checks something first. */
    fun preExpandCheck() {}
}
