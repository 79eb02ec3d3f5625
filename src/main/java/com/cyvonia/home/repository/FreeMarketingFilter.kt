/*
 * Prunes server-delivered card lists before they are displayed. It trims the single FREE_MARKETING
 * topic inside a mutable card list, and it filters item lists against device conditions. For the
 * topic, closed ids and previously added card types are read from shared preferences, and the
 * collapsing card pack's types are merged into that history and written back. Each item is then
 * judged by shouldShowItem. Rules come from each item's otherMap, where rule_side selects either
 * server rules about cards or client rules about the notification and double-click wake settings.
 */
package com.cyvonia.home.repository

import androidx.core.app.NotificationManagerCompat
import app.util2.AppUtils
import app.util6.AppContextProvider
import app.util6.Logger
import app.storage.SharedPrefsHelper
import account.session.ServiceLocator
import com.oplus.accesscard.nfc_card.nfc.DwHelper
import com.oplus.accesscard.nfc_card.nfc.RlmDoubleClickPowerSettingHelper
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo

object FreeMarketingFilter {
    const val TAG = "FreeMarketingFilter"

    /**
     * Edits cardVoList in place: the topic is either removed or given a new item list. A null
     * list, or one with no FREE_MARKETING card, is left untouched, and only the first such card is
     * handled.
     */
    fun filterFreeMarketingTopic(cardVoList: MutableList<CardVo>?) {
        val topic = cardVoList?.firstOrNull { it.displayType == "FREE_MARKETING" } ?: return
        val source = topic.itemVoList ?: emptyList()
        if (source.isEmpty()) {
            Logger.debug(TAG, "filter: source empty, remove topic")
            cardVoList.remove(topic)
            return
        }
        Logger.debug(TAG, "filter: sourceSize=${source.size}")
        val closeBizIdSet = loadNoShowBizIds()
        val currentCardTypes =
            collectCollapsingCardTypes(cardVoList).filter { it.isNotEmpty() }.toSet()
        // Runs before filtering, so the history already holds this run's types. It also rewrites
        // the preference on every call that reaches this point.
        val historyAddedCardTypes = mergeHistoryCardTypes(currentCardTypes)
        Logger.debug(
            TAG,
            "filter: noShowBizIds=${closeBizIdSet.size}, currentCardTypes=${currentCardTypes.size}, historyCardTypes=${historyAddedCardTypes.size}",
        )
        val kept = source.filter {
            shouldShowItem(
                it,
                closeBizIdSet,
                currentCardTypes,
                historyAddedCardTypes,
            )
        }
        var filtered = kept
        val maxDisplayCount = parseMaxDisplayCount(topic.otherMap)
        // A cap of 0 means no limit. For example, 5 kept items with max_display_count 3 leaves the
        // first 3, in their original order.
        if (maxDisplayCount > 0) {
            filtered = filtered.take(maxDisplayCount)
        }
        // This is reached only when no item passed shouldShowItem, because a positive cap always
        // keeps at least one item.
        if (filtered.isEmpty()) {
            Logger.debug(TAG, "filter: display empty after filter, remove topic")
            cardVoList.remove(topic)
            return
        }
        Logger.debug(
            TAG,
            "filter: kept=${kept.size}, display=${filtered.size}, maxDisplayCount=$maxDisplayCount",
        )
        topic.itemVoList = filtered
    }

    /**
     * Items whose rule_side is not CLIENT always pass here, and so do unknown client rules,
     * whereas shouldShowItem hides both.
     */
    fun filterClientRuleItems(items: List<CardItemVo>): List<CardItemVo> {
        if (items.isEmpty()) {
            return items
        }
        return items.filter { isItemVisibleForClient(it) }
    }


    /**
     * Parses the comma-separated preference. For example, " a, ,b,a" gives [a, b], and a blank
     * value gives an empty list.
     */
    fun loadCloseBizIds(): List<String> {
        val raw = SharedPrefsHelper.getValue("freeCardCloseBizIdSp", "")
        if (raw.isBlank()) {
            return emptyList()
        }
        return raw.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
    }

    /**
     * Only the first CARD_PACK whose type is COLLAPSING is read. A null otherMap turns the type
     * into the string "null", which fails the check. Items whose card data entry is not a
     * BaseCardVo, or whose type is null, add nothing.
     */
    private fun collectCollapsingCardTypes(cardVoList: List<CardVo>): List<String> {
        val cardPack = cardVoList.firstOrNull {
            it.displayType == "CARD_PACK" && it.otherMap?.get("type")
                .toString() == "COLLAPSING"
        }
        val cardPackItems = cardPack?.itemVoList ?: emptyList()
        return cardPackItems.mapNotNull { item ->
            val data = item.otherMap?.get("card_data_250707") as? BaseCardVo
            data?.type
        }
    }

    private fun parseMaxDisplayCount(otherMap: Map<String, Any?>?): Int {
        val raw = otherMap?.get("max_display_count")?.toString()
        // Absent, non-numeric and negative values all give 0. For example, "3" gives 3, "-2" gives
        // 0 and "abc" gives 0.
        return raw?.toIntOrNull()?.let { it.coerceAtLeast(0) } ?: 0
    }

    private fun loadNoShowBizIds(): Set<String> {
        return loadCloseBizIds().toSet()
    }

    // Stores the union of the saved and the current card types and returns it
    private fun mergeHistoryCardTypes(currentCardTypes: Set<String>): Set<String> {
        val historyRaw = SharedPrefsHelper.getValue("addedCardSp", "")
        val prevHistory: Set<String> =
            if (historyRaw.isNotBlank()) {
                historyRaw.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
            } else {
                emptySet()
            }
        // Saved entries come first, then new ones. For example, saved "A,B" with current {B, C}
        // stores "A,B,C". The merge is empty only when both sources are empty, so skipping the
        // write then loses nothing.
        val merged =
            (prevHistory + currentCardTypes).map { it.trim() }.filter { it.isNotEmpty() }.distinct().toList()
        if (merged.isNotEmpty()) {
            SharedPrefsHelper.setValue("addedCardSp", merged.joinToString(","))
        }
        return merged.toSet()
    }

    private fun isCardNeverAdded(
        bizId: String?,
        historyAddedCardTypes: Set<String>,
    ): Boolean {
        // Only a present but blank type is rejected; a missing type is still checked
        if (bizId?.isBlank() == true) {
            return false
        }
        // The comparison is case-sensitive: only the exact type ACCESS is checked against history.
        // Any other type, including "access" and a null type, returns true.
        val isAccessBizId = "ACCESS".equals(bizId, ignoreCase = false)
        if (!isAccessBizId) {
            return true
        }
        return !historyAddedCardTypes.contains(bizId)
    }

    private fun isCardNotExist(bizId: String?, currentCardTypes: Set<String>): Boolean {
        if (bizId?.isBlank() == true) {
            return false
        }
        // A null type is never in the set, so it counts as not existing and returns true.
        return !currentCardTypes.contains(bizId)
    }

    /**
     * Returns true only when the device supports a double-click wake switch and that switch is
     * off. The smart power helper is tried first, and the other helper only when smart power is
     * unavailable. Unsupported devices and any thrown error give false.
     */
    private fun isDoubleClickWakeDisabled(): Boolean {
        return try {
            if (RlmDoubleClickPowerSettingHelper.isSmartPowerAvailable()) {
                if (!RlmDoubleClickPowerSettingHelper.isSmartPowerAvailable(true)) {
                    Logger.error(TAG, "isDoubleClickWakeEnabled isRlmSmartPower unSupport")
                    false
                } else {
                    val realEnabled =
                        RlmDoubleClickPowerSettingHelper.isSmartPowerButtonEnabled()
                    Logger.error(
                        TAG,
                        "isDoubleClickWakeEnabled isRlmSmartPower support switch = $realEnabled",
                    )
                    !realEnabled
                }
            } else if (!ServiceLocator.userService.isDwPowerSupport()) {
                Logger.error(TAG, "isDoubleClickWakeEnabled unSupport")
                false
            } else {
                val realEnabled = DwHelper.isSelectedInDw(AppContextProvider.getAppContext())
                Logger.error(TAG, "isDoubleClickWakeEnabled dw support switch = $realEnabled")
                !realEnabled
            }
        } catch (e: Throwable) {
            false
        }
    }

    private fun isNotificationEnabled(): Boolean {
        val enabled = NotificationManagerCompat.from(AppUtils.getAppContext())
            .areNotificationsEnabled()
        Logger.debug(TAG, "isNotificationPermissionEnabled: $enabled")
        return enabled
    }

    private fun isItemVisibleForClient(item: CardItemVo): Boolean {
        // Uppercasing makes both keys case-insensitive. A missing rule_side becomes an empty
        // string, so the item passes.
        val ruleSide = item.otherMap?.get("rule_side")?.toString()?.uppercase() ?: ""
        if (ruleSide != "CLIENT") {
            return true
        }
        val displayRule =
            item.otherMap?.get("display_rule")?.toString()?.uppercase()
                ?: "NONE"
        return when (displayRule) {
            "NO_NOTIFICATION" -> !isNotificationEnabled()
            "NO_DOUBLE_CLICK" -> isDoubleClickWakeDisabled()
            else -> true
        }
    }

    private fun shouldShowItem(
        item: CardItemVo,
        noShowBizIds: Set<String>,
        currentCardTypes: Set<String>,
        historyAddedCardTypes: Set<String>,
    ): Boolean {
        // A closed tradeId hides the item before any rule is read, whatever its rule_side.
        val tradeId = item.tradeId
        if (!tradeId.isNullOrBlank() && noShowBizIds.contains(tradeId)) {
            return false
        }
        val ruleSide = item.otherMap?.get("rule_side")?.toString()?.uppercase() ?: ""
        val displayRule =
            item.otherMap?.get("display_rule")?.toString()?.uppercase()
                ?: "NONE"
        // card_type is neither uppercased nor trimmed, so it must match the stored types exactly.
        val cardType = item.otherMap?.get("card_type")?.toString()
        // Unknown server rules show the item. Unknown client rules, and a missing or unrecognised
        // rule_side, hide it.
        return when (ruleSide) {
            "SERVER" -> when (displayRule) {
                "CARD_NOT_EXIST" -> isCardNotExist(cardType, currentCardTypes)
                "CARD_NEVER_ADDED"-> isCardNeverAdded(cardType, historyAddedCardTypes)

                else -> true
            }

            "CLIENT" -> when (displayRule) {
                "NO_NOTIFICATION" -> !isNotificationEnabled()
                "NO_DOUBLE_CLICK" -> isDoubleClickWakeDisabled()
                else -> false
            }
            else -> false
        }
    }
}
