/*
 * Converts card data between server DTOs, local rows (plain and encrypted) and the shared
 * CommonCard model, and builds add-card menu items from card type configs. Function lists are
 * stored in rows as JSON strings: Gson parses them when rows are read and writes them when rows
 * are saved, and unreadable JSON becomes a null list. Each card type item gets its click status,
 * tip text and availability from its type name, the installed apps and the NFC card service.
 * ACCESS items are removed when that service is missing or inactive. One shared instance is
 * created lazily through the companion object.
 */
package com.cyvonia.home.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.api.wallet.CardFunctionDto
import com.cyvonia.api.wallet.CardSubItemVo
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.home.R
import com.cyvonia.home.data.dto.CardDetailDto
import com.cyvonia.home.data.dto.CardInfoDto
import com.cyvonia.home.data.dto.CardTypeDto
import com.cyvonia.home.data.dto.CardTypeGroupDto
import account.session.ServiceLocator
import app.card3.CardInfoPo
import app.card3.CardInfoPoEncrypted
import app.util2.AppUtils
import app.util6.PackageUtils
import app.wallet.card2.CommonCard
import app.wallet.vo.CardGroupVo
import card2.CardTypeLabels

/**
 * 数据转换工具
 */
class CardDataConverter {
    private val tag: String = "CardDataConverter"
    /**
     * 过滤 ACCESS 类型项（根据 NFC 服务状态），返回新列表
     */
    fun filterAccessItems(voList: List<CardSubItemVo>): MutableList<CardSubItemVo> {
        // Filtering works on a copy, so the caller's list is left unchanged.
        val list = voList.toMutableList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // The match is case-sensitive, and items with any other subtype are always kept.
            if ("ACCESS".equals(item.subType, ignoreCase = false)) {
                val nfcCardService = ServiceLocator.getNfcCardService()
                // A missing service counts the same as an inactive card, so the item is removed in
                // both cases. The service is looked up again for each ACCESS item.
                if (nfcCardService == null || !nfcCardService.isCardActive()) {
                    iterator.remove()
                }
            }
        }
        return list
    }

    /**
     * 转换 CardDetailDto 列表
     */
    fun convertCardDetails(cards: List<CardDetailDto>): List<CommonCard> {
        // A null funList stays null rather than becoming empty. DTOs whose card is null map to
        // null and filterNotNull drops them, so the result can be shorter than the input.
        return cards.map { dto ->
            val funList = dto.funList?.map { func ->
                CardFunctionDto(
                    func.title, func.showName, func.pagePosition, func.openType,
                    func.openContent, func.icon, func.darkIcon, func.sort
                )
            }
            dto.card?.let {
                // The empty string fills the slot that the row conversions fill with bgUrl, so
                // cards built from details carry no background URL.
                CommonCard(
                    it.cardId, it.ssoId, it.openId, it.refId, it.region, it.sort,
                    it.addTime, it.typeName, it.subTypeName, it.subTypeTitle,
                    it.subTypeShowName, it.icon, it.darkIcon, it.deactivateStatus,
                    it.deactivateText, it.safeLevel,"", it.ext, it.detail, funList,it.status
                )
            }
        }.filterNotNull()
    }

    /**
     * 转换 CardInfoDto 列表
     */
    fun convertCardInfos(cards: List<CardInfoDto>): List<CommonCard> {
        // Unlike convertCardDetails, every DTO yields a card, and its function list is always
        // empty rather than null.
        return cards.map { dto ->
            CommonCard(
                dto.cardId, dto.ssoId, dto.openId, dto.refId, dto.region, dto.sort,
                dto.addTime, dto.typeName, dto.subTypeName, dto.subTypeTitle,
                dto.subTypeShowName, dto.icon, dto.darkIcon, dto.deactivateStatus,
                dto.deactivateText, dto.safeLevel,"", dto.ext, dto.detail, emptyList(),dto.status
            )
        }
    }

    /**
     * 转换 CardInfoPo 列表
     */
    fun convertCardInfoPos(cards: List<CardInfoPo>): List<CommonCard> {
        // Each row's funList JSON is parsed on its own. A null column or any parse exception gives
        // that card a null function list instead of failing the whole conversion.
        return cards.map { po ->
            val funs = try {
                val json = po.funList
                if (json != null) {
                    // The anonymous TypeToken keeps the generic element type, so Gson builds
                    // CardFunctionDto items rather than untyped maps.
                    val type = object : TypeToken<List<CardFunctionDto>>() {}.type
                    Gson().fromJson<List<CardFunctionDto>>(json, type)
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // The row's status and statusText go into the deactivation slots, and no separate
            // status is passed. This mirrors toCardInfoPos, which saves deactivateStatus into the
            // row's status column.
            CommonCard(
                po.cardId, po.ssoId, po.openId, po.refId, po.region, po.sort,
                po.addTime, po.typeName, po.subTypeName, po.subTypeTitle,
                po.subTypeShowName, po.icon, po.darkIcon, po.status,po.statusText,po.safeLevel, po.bgUrl,
                po.ext, po.detail, funs
            )
        }
    }

    /**
     * Encrypted rows keep the deactivation fields and status in separate columns, so all of them
     * are carried over. Function lists are parsed the same way as for plain rows.
     */
    fun convertEncryptedCardInfoPos(cards: List<CardInfoPoEncrypted>): List<CommonCard> {
        return cards.map { po ->
            val funs = try {
                val json = po.funList
                if (json != null) {
                    val type = object : TypeToken<List<CardFunctionDto>>() {}.type
                    Gson().fromJson<List<CardFunctionDto>>(json, type)
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            CommonCard(
                po.cardId, po.ssoId, po.openId, po.refId, po.region, po.sort,
                po.addTime, po.typeName, po.subTypeName, po.subTypeTitle,
                po.subTypeShowName, po.icon, po.darkIcon, po.deactivateStatus,
                po.deactivateText, po.safeLevel, po.bgUrl,
                po.ext, po.detail, funs,po.status
            )
        }
    }

    /**
     * 转换卡类型列表（排除 PAYMENT），处理 KEY 次数限制、安装检查、label 获取
     */
    fun convertCardTypes(types: List<CardTypeDto>): MutableList<CardSubItemVo> {
        val result = mutableListOf<CardSubItemVo>()
        // Only types named exactly PAYMENT are left out, and a type with a null name is kept.
        val base = types.filter {!"PAYMENT".equals(it.typeName)  }
        base.forEach { cardType ->
            val typeName = cardType.typeName
            val subTypeName = cardType.subTypeName
            val subTypeShowName = cardType.subTypeShowName ?: ""
            val iconIntRes = (cardType.ext?.get("iconIntRes"))?.toIntOrNull()
            // With limit 3 and userCount 3, usable is false. Any userCount above 0 marks the type
            // as already added.
            val usable = cardType.limit > cardType.userCount
            val alreadyAdded = cardType.userCount > 0
            // An app is required only when the ext value reads true, ignoring case. A missing key
            // or a missing ext map gives false.
            val whetherNeedInstall =  (cardType.ext?.get("whetherNeedInstall")).toBoolean()
            var installedPackage: String? = null
            var allPackages: List<String>? = null
            if (whetherNeedInstall) {
                // pkgName holds comma-separated package names, and the first one that is installed
                // is chosen.
                allPackages = cardType.ext?.get("pkgName")?.split(",") ?: emptyList()
                installedPackage = PackageUtils.getFirstInstalledPackage(allPackages)
            }
            // The target is the installed package if one was found, otherwise the first configured
            // name. It stays null when no install is needed.
            val targetPackage = installedPackage ?: allPackages?.getOrNull(0)
            // An installed package whose name is empty does not count as having the required app.
            val hasRequiredApp = !whetherNeedInstall || (installedPackage != null && installedPackage.isNotEmpty())
            var desc = ""
            // isClick becomes the item's status. It is 1 by default and 5 for KEY and PASSES,
            // while 3 and 4 are set only in the PAYMENT branch.
            var isClick = 1
            var usableFinal = usable
            when (cardType.typeName) {
                "PAYMENT" -> {
                    when{
                        alreadyAdded -> { isClick = 4 }
                        !hasRequiredApp -> {
                            desc = AppUtils.getAppContext().getString(
                                R.string.add_payment_card_msg1, subTypeShowName, subTypeShowName
                            )
                        }
                        subTypeName == "SHOPEE" -> {
                            desc = AppUtils.getAppContext().getString(
                                R.string.add_payment_card_msg3, subTypeShowName, subTypeShowName
                            )
                            isClick = 3
                        }
                        else -> { isClick = 3 }
                    }
                }

                "KEY" -> {
                    // 可用性只取决于 NFC 服务返回的次数，不再看 limit
                    val times = ServiceLocator.getNfcCardService()?.queryNfcState() ?: 0
                    // A missing service gives 0, so the type stays addable. A count of 5 or more
                    // disables it and sets the limit tip.
                    usableFinal = times < 5
                    if (!usableFinal) desc = AppUtils.getAppContext().getString(R.string.add_payment_card_tips4)
                    isClick = 5
                }

                "PASSES" -> {
                    isClick = 5
                    // PASSES can always be added again, whatever limit and userCount say.
                    usableFinal = true
                }
            }

            // Null strings become empty and a missing icon resource becomes -1. subTypeName fills
            // both subType and partner.
            result.add(
                CardSubItemVo(
                    type = typeName ?: "",
                    subType = subTypeName ?: "",
                    partner = subTypeName ?: "",
                    title = subTypeShowName,
                    logoResId = iconIntRes ?: -1,
                    icon = cardType.icon ?: "",
                    iconDark = cardType.darkIcon ?: "",
                    subtitle = cardType.description ?: "",
                    tips = desc,
                    progress = 0,
                    safeLevel = cardType.safeLevel ?: "",
                    addMore = usableFinal,
                    added = alreadyAdded,
                    pkgName = targetPackage ?: "",
                    status = isClick,
                    titleResId = CardTypeLabels.getSubTypeTitle(subTypeName),
                    subtitleResId = CardTypeLabels.getSubTypeDescription(subTypeName)
                )
            )
        }
        return result
    }
    /**
     * 将 CardTypeGroupDto 转换为 CardGroupVo
     */
    fun convertCardTypeGroups(types: List<CardTypeGroupDto>): MutableList<CardGroupVo> {
        val result = mutableListOf<CardGroupVo>()
        // Each group's configs go through convertCardTypes and then the ACCESS filter. Groups with
        // no config list, or with nothing left after filtering, are skipped.
        types.forEach { group ->
            val filtered = group.cardTypeConfigList?.let { list ->
                filterAccessItems(convertCardTypes(list))
            }

            if (!filtered.isNullOrEmpty()) {
                result.add(
                    CardGroupVo(
                        groupName = group.typeShowName ?: "",
                        cards = filtered,
                        groupNameResId = CardTypeLabels.getCardTypeName(group.typeName)
                    )
                )
            }
        }
        return result
    }

    /**
     * 转换为 CardInfoPo 列表
     */
    fun toCardInfoPos(cards: List<CommonCard>): List<CardInfoPo> {
        val result = mutableListOf<CardInfoPo>()
        cards.forEach { card ->
            val funListJson = card.funList?.let {
                // A null function list is saved as an empty string, not as null.
                Gson().toJson(it, object : TypeToken<List<CardFunctionDto>>() {}.type)
            } ?: ""
            // deactivateStatus and deactivateText go into the row's status columns, and the card's
            // separate status is not stored in this row type.
            result.add(CardInfoPo(
                cardId =  card.cardId,
                ssoId =  card.ssoId,
                openId =  card.openId,
                refId =  card.refId,
                region =  card.region,
                sort =  card.sort,
                addTime = card.addTime,
                typeName =  card.typeName,
                subTypeName =  card.subTypeName,
                subTypeTitle =  card.subTypeTitle,
                subTypeShowName =  card.subTypeShowName,
                icon =  card.icon,
                darkIcon =  card.darkIcon,
                status = card.deactivateStatus,
                statusText =  card.deactivateText,
                safeLevel  =  card.safeLevel,
                bgUrl =  card.bgUrl,
                ext =  card.ext,
                detail =  card.detail,
                funList =  funListJson
            ))
        }
        return result
    }

    fun toEncryptedCardInfoPos(cards: List<CommonCard>): List<CardInfoPoEncrypted> {
        val result = mutableListOf<CardInfoPoEncrypted>()
        cards.forEach { card ->
            val funListJson = card.funList?.let {
                Gson().toJson(it, object : TypeToken<List<CardFunctionDto>>() {}.type)
            } ?: ""
            // Unlike the plain row, this row keeps deactivation fields and status apart. It also
            // stamps updateTime with the current time in milliseconds at conversion.
            result.add(CardInfoPoEncrypted(
                cardId =  card.cardId,
                ssoId =  card.ssoId,
                openId =  card.openId,
                refId =  card.refId,
                region =  card.region,
                sort =  card.sort,
                addTime = card.addTime,
                typeName =  card.typeName,
                subTypeName =  card.subTypeName,
                subTypeTitle =  card.subTypeTitle,
                subTypeShowName =  card.subTypeShowName,
                icon =  card.icon,
                darkIcon =  card.darkIcon,
                deactivateStatus = card.deactivateStatus,
                deactivateText =  card.deactivateText,
                safeLevel  =  card.safeLevel,
                bgUrl =  card.bgUrl,
                ext =  card.ext,
                detail =  card.detail,
                funList =  funListJson,
                updateTime = System.currentTimeMillis(),
                status = card.status,
            ))
        }
        return result
    }
    fun toBaseCardVos(cards: List<CommonCard>): MutableList<BaseCardVo> {
        // Delegates to CommonCardConvertor and returns a new mutable list.
        return CommonCardConvertor.toCardVos(cards).toMutableList()
    }

    companion object{
        /**
         * lazy uses its default synchronized mode, so concurrent first reads of instance create
         * only one converter.
         */
        private val lazyInstance: Lazy<CardDataConverter> = lazy { createInstance() }

        val instance: CardDataConverter
            get() {
                return lazyInstance.value
            }

        private fun createInstance(): CardDataConverter {
            return CardDataConverter()
        }
    }
}
