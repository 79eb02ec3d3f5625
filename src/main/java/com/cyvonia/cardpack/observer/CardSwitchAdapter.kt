/*
 * Feeds a card switcher from a list of CardItemVo items. For each position, bindFaceView,
 * createFragment and getItemType walk a chain of resolvers joined by the Elvis operator: the NFC
 * card service when one is available, then the face router service, then local handlers that match
 * the item's title exactly, then a default. A resolver returns null to pass the item on, and any
 * non-null result ends the chain. Titles are matched exactly, so an item matches at most one local
 * handler and their order does not change the outcome.
 */
package com.cyvonia.cardpack.observer

import account.session.ServiceLocator
import android.view.View
import androidx.fragment.app.Fragment
import app.util6.Logger
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.basewallet.ui.widget.cardswitch.CardSwitchAdapterBase
import com.cyvonia.cardpack.R
import com.cyvonia.cardpack.ui.fragment.GuideFragment
import com.cyvonia.cardpack.ui.fragment.NewUserGuideFragment
import com.cyvonia.cardpack.ui.fragment.OfflineAccessFragment
import com.cyvonia.cardpack.ui.fragment.PlaceHolderFragment
import com.cyvonia.cardpack.ui.fragment.UnSupportFragment
import java.util.UUID

class CardSwitchAdapter : CardSwitchAdapterBase() {

    /**
     * Current cards; getItemCount and every per-position lookup index straight into this list.
     */
    var items: List<CardItemVo> = emptyList()

    /**
     * Replaces the list and tells the switcher to refresh. An empty list is ignored, so the cards
     * already shown stay in place and this method cannot clear the list.
     */
    fun updateItems(newItems: List<CardItemVo>) {
        if (newItems.isNotEmpty()) {
            items = newItems
            notifyDataChanged()
        }
    }

    override fun bindFaceView(faceView: View, position: Int) {
        // Only positions past the end stop here. A negative position reaches getOrNull, which
        // gives null, so every resolver sees a null item and the default branch logs.
        if (position >= items.size) {
            Logger.verbose(TAG, "position is beyond itemVoList $position,${items.size}")
            return
        }
        val vo = items.getOrNull(position)
        val params = vo?.otherMap
        // The card type is read from the item's extra map. A missing key or a non-String value
        // gives null, which is still passed on to the services.
        val cardType: String? = params?.get("card_type_250707") as? String

        // When the NFC service is absent it is skipped and the face router is asked next. The NFC
        // service gets a copy of the map, so changes it makes do not reach the item. A handler
        // that returns false also ends the chain, because only null falls through.
        val nService = ServiceLocator.getNfcCardService()
        // 1、先使用外部的服务绑定视图
        nService?.bindFaceView(cardType, params?.toMutableMap(), faceView)
            ?: ServiceLocator.getFaceRouterService().handleFaceView(cardType, params, faceView)
            // 2、占位绑定
            ?: bindPlaceHolder(vo, faceView)
            // 引导卡绑定
            ?: bindGuide(vo, faceView)
            // 不支持卡绑定
            ?: bindUnSupport(vo, faceView)
            // 离线卡绑定
            ?: bindOfflineAccess(vo, faceView)
            // 新用户引导卡绑定
            ?: bindNewUserGuide(vo, faceView)
            ?: run {
                // default branch
                Logger.debug(TAG, "bindCardFaceView run into default branch")
            }
    }

    /**
     * DefaultSwitchFragment closes the chain, so a fragment is always returned, even for a
     * position with no item.
     */
    override fun createFragment(position: Int): Fragment {
        val vo = items.getOrNull(position)
        val params = vo?.otherMap
        val cardType: String? = params?.get("card_type_250707") as? String
        val tradeNo = getItemId(position)
        val nfcService = ServiceLocator.getNfcCardService()
        // 1、先使用外部的服务创建卡券
        return nfcService?.createCardFragment(cardType, params?.toMutableMap(), tradeNo)
            ?: ServiceLocator.getFaceRouterService().createFaceFragment(cardType, params, tradeNo)
            // 2、再创建特定纯视图卡券
            ?: createPlaceHolderFragment(vo, position)
            ?: createGuideFragment(vo, position)
            ?: createNewUserGuideFragment(vo, position)
            ?: createUnSupportFragment(vo, position)
            ?: createOfflineAccessFragment(vo)
            ?: DefaultSwitchFragment()
    }

    /**
     * When a service handles the card, the type is a status or result code; otherwise it is a
     * layout resource id. A card that no handler claims gets the default face layout.
     */
    override fun getItemType(position: Int): Int {
        val vo = items.getOrNull(position)
        val params = vo?.otherMap
        val cardType: String? = params?.get("card_type_250707") as? String
        val nService = ServiceLocator.getNfcCardService()
        return nService?.queryCardStatus(cardType, params?.toMutableMap())
            ?: ServiceLocator.getFaceRouterService().getFaceResultCode(cardType, params)
            ?: placeHolderLayoutId(vo)
            ?: guideLayoutId(vo)
            ?: unSupportLayoutId(vo)
            ?: offlineAccessLayoutId(vo)
            ?: newUserGuideLayoutId(vo)
            ?: R.layout.view_def_switch_card_face
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Prefers the id that the RbA service derives from the item's extra map, then the item's
     * tradeId. With neither, or with no item at the position, it returns a random id, so repeated
     * calls for that position give different ids.
     */
    override fun getItemId(position: Int): String {
        val cardItemVo = items.getOrNull(position) ?: return randomId()
        val rbaService = ServiceLocator.getRbAService()
        return rbaService.getCardId(cardItemVo.otherMap) ?: cardItemVo.tradeId ?: randomId()
    }

    /**
     * KEY and PAYMENT share the placeholder face. The !! cannot fail when called from
     * bindFaceView, whose faceView is non-null.
     */
    private fun bindPlaceHolder(cardVo: CardItemVo?, faceView: View?): Boolean? {
        return when (cardVo?.title) {
            "KEY",
            "PAYMENT" -> PlaceHolderFragment.onCreate(cardVo, faceView!!)

            else -> null
        }
    }

    private fun createPlaceHolderFragment(cardVo: CardItemVo?, page: Int): Fragment? {
        return when (cardVo?.title) {
            "KEY",
            "PAYMENT" -> PlaceHolderFragment.newInstance(cardVo, page)

            else -> null
        }
    }

    private fun placeHolderLayoutId(cardVo: CardItemVo?): Int? {
        return when (cardVo?.title) {
            "KEY",
            "PAYMENT" -> PlaceHolderFragment.layout

            else -> null
        }
    }

    /**
     * Each local title has a matching set of bind, create and layout helpers, and the three chains
     * stay consistent only while every title appears in all three.
     */
    private fun bindGuide(cardVo: CardItemVo?, faceView: View?): Boolean? {
        return when (cardVo?.title) {
            "GUIDE" -> GuideFragment.bindCardFace(cardVo, faceView!!)
            else -> null
        }
    }

    private fun createGuideFragment(cardVo: CardItemVo?, page: Int): Fragment? {
        return when (cardVo?.title) {
            "GUIDE" -> GuideFragment.newInstance(cardVo, page)
            else -> null
        }
    }

    private fun guideLayoutId(cardVo: CardItemVo?): Int? {
        return when (cardVo?.title) {
            "GUIDE" -> GuideFragment.getLayoutRes()
            else -> null
        }
    }

    private fun bindUnSupport(cardVo: CardItemVo?, faceView: View?): Boolean? {
        return when (cardVo?.title) {
            "UN_SUPPORT" -> UnSupportFragment.onCreate(cardVo, faceView!!)
            else -> null
        }
    }

    private fun createUnSupportFragment(cardVo: CardItemVo?, page: Int): Fragment? {
        return when (cardVo?.title) {
            "UN_SUPPORT" -> UnSupportFragment.newInstance(cardVo, page)
            else -> null
        }
    }

    private fun unSupportLayoutId(cardVo: CardItemVo?): Int? {
        return when (cardVo?.title) {
            "UN_SUPPORT" -> UnSupportFragment.layout
            else -> null
        }
    }

    private fun bindOfflineAccess(cardVo: CardItemVo?, faceView: View?): Boolean? {
        return when (cardVo?.title) {
            "_OFFLINE_ACCESS" -> OfflineAccessFragment.bindCardFace(cardVo, faceView!!)
            else -> null
        }
    }

    /**
     * Unlike the other local pages, the offline-access page is created without the position.
     */
    private fun createOfflineAccessFragment(cardVo: CardItemVo?): Fragment? {
        return when (cardVo?.title) {
            "_OFFLINE_ACCESS" -> OfflineAccessFragment.newInstance(cardVo)
            else -> null
        }
    }

    private fun offlineAccessLayoutId(cardVo: CardItemVo?): Int? {
        return when (cardVo?.title) {
            "_OFFLINE_ACCESS" -> OfflineAccessFragment.getLayoutId()
            else -> null
        }
    }

    private fun bindNewUserGuide(cardVo: CardItemVo?, faceView: View?): Boolean? {
        return when (cardVo?.title) {
            "NEW_USER_CARD_GUIDE" -> NewUserGuideFragment.bindCardFace(cardVo, faceView!!)
            else -> null
        }
    }

    private fun createNewUserGuideFragment(cardVo: CardItemVo?, page: Int): Fragment? {
        return when (cardVo?.title) {
            "NEW_USER_CARD_GUIDE" -> NewUserGuideFragment.newInstance(cardVo, page)
            else -> null
        }
    }

    private fun newUserGuideLayoutId(cardVo: CardItemVo?): Int? {
        return when (cardVo?.title) {
            "NEW_USER_CARD_GUIDE" -> NewUserGuideFragment.getLayoutId()
            else -> null
        }
    }

    /**
     * True only for the five listed titles. An _OFFLINE_ACCESS item, an untitled item or an
     * out-of-range page gives false.
     */
    fun isSpecialCard(page: Int): Boolean {
        val vo = items.getOrNull(page)
        return when (vo?.title) {
            "KEY",
            "PAYMENT",
            "GUIDE",
            "NEW_USER_CARD_GUIDE",
            "UN_SUPPORT",
                -> true

            else -> false
        }
    }

    companion object {
        private const val TAG = "CardSwitchAdapter"

        /**
         * A UUID string is 36 characters, and dropping its four hyphens leaves 32 hex characters.
         */
        private fun randomId(): String {
            return UUID.randomUUID().toString().replace("-", "")
        }
    }
}
