/*
 * Pager adapter that builds one fragment per entry in cardItems. It asks the card services first,
 * then tries the title-based local fragments, and finally falls back to DefaultFragment. Item ids
 * are hashes of the card id from the card id provider, or of the trade id when that is null.
 * containsItem recomputes the same hash for each item, so the pager can tell which saved fragments
 * still belong to the list. updateData replaces the list and refreshes every page.
 */
package com.cyvonia.cardpack.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.util6.Logger
import account.session.ServiceLocator
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.cardpack.ui.fragment.GuideFragment
import com.cyvonia.cardpack.ui.fragment.OfflineAccessFragment
import com.cyvonia.cardpack.ui.fragment.PlaceHolderFragment
import com.cyvonia.cardpack.ui.fragment.UnSupportFragment

class TilingCardVpAdapter(
    fragment: Fragment, val pageId: String
) : FragmentStateAdapter(fragment) {

    private val tag = "TilingCardVpAdapter"
    /**
     * updateData is the only method here that replaces this list and notifies the pager.
     */
    val cardItems = mutableListOf<CardItemVo>()

    override fun createFragment(position: Int): Fragment {
        val originMap = cardItems[position].otherMap
        // A missing key or a non-String value gives null, and that null is still passed to the NFC
        // service.
        val cardType = originMap?.get("card_type_250707") as? String
        // The services get the item id as decimal text; for example, a hash of 42 becomes "42".
        val cardPageId = getItemId(position).toString()
        // Card services get the first chance; the title-based fragments are the fallback.
        var fragment: Fragment? = null
        // The service gets a mutable copy of the map, or null when otherMap is null, so its
        // structural changes do not reach the stored item.
        fragment = ServiceLocator.getNfcCardService()?.createCardFragment(
            cardType,
            originMap?.toMutableMap(),
            cardPageId
        )
        if (fragment != null) {
            return fragment
        }
        // A missing fragment service gives null here, which is treated the same as a service that
        // declines.
        fragment = ServiceLocator.getCardFragmentService()?.createCardFragment(originMap)
        if (fragment != null) {
            return fragment
        }

        fragment = ServiceLocator.getDefaultCardService().createFragmentFromParams(originMap)
        if (fragment != null) {
            return fragment
        }

        // The four titles checked below are distinct literals, so at most one of these title-based
        // fragments can match.
        fragment = createPlaceHolderFragment(cardItems[position], position)
        if (fragment != null) {
            return fragment
        }

        fragment = createGuideFragment(cardItems[position], position)
        if (fragment != null) {
            return fragment
        }

        fragment = createUnSupportFragment(cardItems[position], position)
        if (fragment != null) {
            return fragment
        }

        fragment = createOfflineAccessFragment(cardItems[position])
        if (fragment != null) {
            return fragment
        }
        // Reached when no service or title matches, for example a card titled "OTHER" that no
        // service will render.
        return DefaultFragment()
    }

    /**
     * Hashes each item the same way as getItemId. A mismatch would make the pager keep or drop the
     * wrong saved fragments, and each call scans the whole list.
     */
    override fun containsItem(itemId: Long): Boolean {
        return cardItems.any { item ->
            (ServiceLocator.getCardIdProvider().getCardId(item.otherMap) ?: item.tradeId).hashCode()
                .toLong() == itemId
        }
    }

    override fun getItemCount(): Int {
        return cardItems.size
    }

    // The card id, or the trade id when there is none, gives a stable item id.
    override fun getItemId(position: Int): Long {
        val id =
            ServiceLocator.getCardIdProvider().getCardId(cardItems[position].otherMap) ?: cardItems[position]
                .tradeId
        // The String hash is widened to Long, so item ids only span the Int range.
        return id.hashCode().toLong()
    }

    fun createPlaceHolderFragment(cardVo: CardItemVo, position: Int): Fragment? {
        if ("KEY" == cardVo.title || "PAYMENT" == cardVo.title) {
            return PlaceHolderFragment.newInstance(cardVo, position)
        }
        return null
    }

    fun createOfflineAccessFragment(cardVo: CardItemVo): Fragment? {
        if ("_OFFLINE_ACCESS" == cardVo.title) {
            return OfflineAccessFragment.newInstance(cardVo)
        }
        return null
    }

    fun createGuideFragment(cardVo: CardItemVo, position: Int): Fragment? {
        if ("GUIDE" == cardVo.title) {
            return GuideFragment.newInstance(cardVo, position)
        }
        return null
    }

    fun createUnSupportFragment(cardVo: CardItemVo, position: Int): Fragment? {
        if ("UN_SUPPORT" == cardVo.title) {
            return UnSupportFragment.newInstance(cardVo, position)
        }
        return null
    }

    /**
     * Out-of-range pages give false through getOrNull, and the offline access title is not counted
     * as special.
     */
    fun isSpecialCardPage(page: Int): Boolean {
        val cardVo = cardItems.getOrNull(page)
        if (cardVo != null) {
            return "KEY" == cardVo.title || "PAYMENT" == cardVo.title || "GUIDE" == cardVo.title || "UN_SUPPORT" == cardVo.title
        }
        return false
    }

    /**
     * The items are copied into cardItems, so later changes to newItems's structure do not affect
     * the adapter.
     */
    fun updateData(newItems: MutableList<CardItemVo>) {
        cardItems.clear()
        cardItems.addAll(newItems)
        Logger.info(tag, "updateData newItems=${newItems.size}")
        notifyDataSetChanged()
    }
}
