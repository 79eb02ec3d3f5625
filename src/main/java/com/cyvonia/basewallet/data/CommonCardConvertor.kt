/*
 * Converts backend card records (CommonCard) into display view objects for the wallet list, and
 * turns NFC card info DTOs into CommonCard records. It also offers timestamp formatters and maps a
 * card subtype to its background and icon drawables. toCardVos drops records whose typeName is
 * "PAYMENT" and dispatches on subTypeName. Each branch parses the JSON detail or ext into a
 * subtype DTO and fills the matching view object, replacing nulls with empty strings, false or 0.
 * toCommonCard stores the whole NFC DTO as JSON under the ext key "ACCESS", and the ACCESS branch
 * of toCardVos reads that same key back, so the two directions depend on one another.
 */
package com.cyvonia.basewallet.data

import android.content.res.Resources
import app.util6.AppContextProvider as AppContextHolder
import app.wallet.card2.CommonCard
import com.google.gson.reflect.TypeToken
import com.cyvonia.api.INfcCardService
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.R
import com.cyvonia.basewallet.data.dto.BoardingPassDto
import com.cyvonia.basewallet.data.dto.MemberCardDto
import com.cyvonia.basewallet.data.dto.PaymentDto
import com.cyvonia.basewallet.data.dto.TicketCardDto
import com.cyvonia.basic.util.JsonUtil
import app.json.JsonModel
import app.util5.findRegexOrDefault
import app.util6.Logger
import app.util6.PackageUtils
import app.util6.toJsonString
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Singleton holding stateless helpers; the only shared members are the fixed dateFormat parser and
 * the monthNames table, which every caller reuses.
 */
object CommonCardConvertor {
    const val TAG = "CommonCardConvertor"

    /**
     * Used only by dataTime2Str to parse boardingTime strings such as "2025-11-26 13:05:00"
     * (24-hour clock, English locale); a single instance is shared by all calls.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    // 预定义月份缩写数组
    val monthNames =
        arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    /**
     * 将时间戳转换成特定格式的字符串。
     * *
     * @param timestamp 时间戳（毫秒）
     * @param pattern 格式化模式，默认为 "dd MMM yyyy" (例如 "26 Nov 2025")
     * *
     * @return 格式化后的日期字符串
     * * 例如：M 或 MMMM 表示月份，d 或 dd 表示日期，yyyy 表示四位数年份
     */
    fun formatDate(timestamp: Long, pattern: String = "dd MMM yyyy"): String {
        // Interprets the epoch millis in the device's default zone, then formats it with the first
        // locale of the system configuration (Resources.getSystem), not a per-app locale. For
        // example, 0 in a UTC zone with the default pattern gives "01 Jan 1970" in English, and
        // localized month text elsewhere. An invalid pattern makes ofPattern throw.
        val zoneId = ZoneId.systemDefault()
        val zonedDateTime = Instant.ofEpochMilli(timestamp).atZone(zoneId)

        // 使用 DateTimeFormatter
        return DateTimeFormatter.ofPattern(
            pattern,
            Resources.getSystem().configuration.locales[0]
        ).format(zonedDateTime)
    }

    /**
     * 将时间戳转换成特定格式的时间字符串。
     * *
     * @param timestamp 时间戳（毫秒）
     * @param pattern 格式化模式，默认为 "hh:mm a" (例如 "01:30 PM")
     * @return 格式化后的时间字符串
     * * * 例如：h 或 hh 表示小时，m 或 mm 表示分钟，s 或 ss 表示秒，a 表示 AM/PM
     */

    fun formatTime(timestamp: Long, pattern: String = "hh:mm a"): String {
        // Same zone and locale rules as formatDate. "hh" is a 12-hour field, so 13:30 renders as
        // "01:30 PM" under an English locale; the AM/PM marker follows the locale.
        val zoneId = ZoneId.systemDefault()
        val zonedDateTime = Instant.ofEpochMilli(timestamp).atZone(zoneId)

        return DateTimeFormatter.ofPattern(
            pattern,
            Resources.getSystem().configuration.locales[0]
        ).format(zonedDateTime)
    }

    /**
     * 将时间戳转换成特定格式的日期和时间字符串。
     */
    fun formatDateTime(timestamp: Long, pattern: String = "dd MMM, hh:mm a"): String {
        // The default pattern has no year, so 13:30 on 26 November renders as "26 Nov, 01:30 PM"
        // in English.
        val zoneId = ZoneId.systemDefault()
        val zonedDateTime = Instant.ofEpochMilli(timestamp).atZone(zoneId)

        return DateTimeFormatter.ofPattern(
            pattern,
            Resources.getSystem().configuration.locales[0]
        ).format(zonedDateTime)
    }



    /**
     * Builds a boarding display string such as "26 Nov 2025 · 13:05". It prefers boardingTime over
     * departureDate. Unlike the formatters above, it always uses the English abbreviations from
     * monthNames and a 24-hour clock, whatever the device locale.
     */
    fun dataTime2Str(
        departureDate: Long,
        boardingTime: String? = null
    ): String {
        Logger.debug(
            TAG,
            "dataTime2Str: departureDate=$departureDate, boardingTime=$boardingTime"
        )
        // A null or blank boardingTime uses departureDate directly. A departureDate of 0, which
        // toCardVos passes when the boarding pass detail is missing, renders as the epoch date in
        // the local zone.
        val timestamp = if (boardingTime.isNullOrBlank()) {
            departureDate
        } else {
            try {
                // A string that SimpleDateFormat cannot parse throws, and the catch falls back to
                // departureDate. For example, "2025-11-26 13:05:00" yields those millis,
                // interpreted in the JVM default zone, which matches the zone used below.
                dateFormat.parse(boardingTime).time
            } catch (e: Exception) {
                e.printStackTrace()
                departureDate
            }
        }

        val localDateTime: LocalDateTime = Instant.ofEpochMilli(timestamp)
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime()

        // Zero-pads each field. For example, day 5, month 3, 9:07 becomes "05 Mar … · 09:07".
        val day = String.format("%02d", localDateTime.dayOfMonth)
        val year = String.format("%04d", localDateTime.year)
        // monthValue runs from 1 to 12, so subtracting 1 gives an index from 0 to 11 into
        // monthNames.
        val monthName = monthNames[localDateTime.monthValue - 1]
        val hour = String.format("%02d", localDateTime.hour)
        val minute = String.format("%02d", localDateTime.minute)

        return "$day $monthName $year · $hour:$minute"

    }


    /**
     * Any subtype outside the four listed keys, including the empty string passed when subTypeName
     * is null, gets the same background as "ACCESS". Keep these keys in step with
     * getCardIconResId.
     */
    fun getCardBgResId(type: String): Int {
        when (type) {
            "SHOPEE" -> return R.drawable.bg_def_shopee_card
            "GOPAY" -> return R.drawable.bg_def_go_pay
            "BOARDING_PASSES" -> return R.drawable.mock_bg_boarding
            "ACCESS" -> return R.drawable.mock_bg_access_card
            else -> return R.drawable.mock_bg_access_card
        }
    }

    /**
     * Mirrors getCardBgResId. Unknown or empty subtypes fall back to the access icon.
     */
    fun getCardIconResId(type: String): Int {
        when (type) {
            "SHOPEE" -> return R.drawable.ic_def_shopee_card
            "GOPAY" -> return R.drawable.ic_def_go_pay
            "BOARDING_PASSES" -> return R.drawable.ic_icon_boarding
            "ACCESS" -> return R.drawable.ic_icon_access
            else -> return R.drawable.ic_icon_access
        }
    }

    /**
     * Returns one view object per input record, in input order, after removing records whose
     * typeName is "PAYMENT". Filtering uses typeName but the branch choice uses subTypeName, and
     * unknown subtypes produce a plain BaseCardVo.
     */
    fun toCardVos(cards: List<CommonCard>): List<BaseCardVo> {
        val list = mutableListOf<BaseCardVo>()
        cards.filter { it.typeName != "PAYMENT" }.forEach { card ->
            list.add(
                when (card.subTypeName) {
                    "SHOPEE" -> {
                        // Only an exact "ON" counts as active. This flag sets expanded and decides
                        // between showing the real mask ID and the starred placeholder.
                        val accountActivate = card.deactivateStatus == "ON"
                        val detail = card.detail
                        // A null or blank detail gives a null payment. Malformed JSON is caught
                        // and also gives null, so maskId and coins become "" and kyc becomes
                        // false.
                        val payment: PaymentDto? = if (detail.isNullOrBlank()) null
                        else try {
                            JsonUtil.gson.fromJson(
                                detail,
                                object : TypeToken<PaymentDto?>() {}.type
                            )
                        } catch (e: Exception) {
                            null
                        }
                        // The ext flag is matched against "true|false" with "false" as the
                        // fallback and then converted, so anything other than a found "true" means
                        // no install step is needed.
                        val whetherNeedInstall = card.ext?.get("whetherNeedInstall").findRegexOrDefault("true|false", "false").toBoolean()
                        // The package list is only built when an install is needed. Otherwise
                        // applist stays null and packageName ends up "".
                        val applist = if (whetherNeedInstall) {
                            card.ext?.get("pkgName")?.split(",")
                                ?.mapNotNull { pkg ->
                                    var formatted = pkg
                                    // Drops everything before the first "com" in each
                                    // comma-separated entry. For example, " com.a.b" becomes
                                    // "com.a.b", while an entry with no "com" is kept unchanged.
                                    // The lambda never returns null, so mapNotNull drops nothing.
                                    val comIndex = formatted.indexOf("com")
                                    if (comIndex >= 0) {
                                        formatted = formatted.substring(comIndex)
                                    }
                                    formatted
                                } ?: emptyList()
                        } else null
                        // Takes whichever package PackageUtils reports as the first installed one.
                        // If none is found, it falls back to the first listed entry, and an empty
                        // list leads to "".
                        val packageName =
                            applist?.let { PackageUtils.getFirstInstalledPackage(it) }
                                ?: applist?.getOrNull(0)

                        ShopeePayCardVo(
                            type = card.subTypeName ?: "",
                            cardId = card.cardId ?: "",
                            appName = card.subTypeShowName ?: "",
                            bgResId = getCardBgResId(
                                card.subTypeName ?: "",
                            ),
                            iconResId = getCardIconResId(
                                card.subTypeName ?: "",
                            ),
                            deactivateStatus = card.deactivateStatus ?: "",
                            deactivateText = card.deactivateText ?: "",
                            expanded = accountActivate,
                            safeLevel = card.safeLevel ?: "",
                            subTypeName = card.subTypeName ?: "",
                            maskId = if (accountActivate) {
                                // Active accounts show the mask ID from the parsed detail, or ""
                                // when the detail was missing or unparsable.
                                payment?.maskId ?: ""
                            } else {
                                // Inactive accounts show the localized starred mask string from
                                // the app context instead of any real ID.
                                AppContextHolder.getAppContext().getString(R.string.bw_star_mask)
                            },
                            phone = "",
                            paymentKey = "",
                            kyc = payment?.kyc ?: false,
                            packageName = packageName ?: "",
                            needInstall = whetherNeedInstall,

                            funcList = card.funList?.map {
                            // Each function entry maps one-to-one with nulls replaced by "". A
                            // null funList yields an empty list.
                            PayFuncVo(
                                title = it.title ?: "",
                                showName = it.showName ?: "",
                                pagePosition = it.pagePosition ?: "",
                                openType = it.openType ?: "",
                                openContent = it.openContent ?: "",
                                icon = it.icon ?: "",
                                darkIcon = it.darkIcon ?: "",
                                sort = it.sort
                                )
                            } ?: emptyList(),
                            coins = payment?.coins ?: "",
                            )
                    }

                    "GOPAY" -> {
                        // Repeats the parsing, install-flag and package logic of the previous
                        // branch line for line, so a change to one branch must be mirrored here.
                        val accountActivate = card.deactivateStatus == "ON"
                        val detail = card.detail
                        val payment: PaymentDto? = if (detail.isNullOrBlank()) null
                        else try {
                            JsonUtil.gson.fromJson(
                                detail,
                                object : TypeToken<PaymentDto?>() {}.type
                            )
                        } catch (e: Exception) {
                            null
                        }
                        val whetherNeedInstall = card.ext?.get("whetherNeedInstall").findRegexOrDefault("true|false", "false").toBoolean()
                        val applist = if (whetherNeedInstall) {
                            card.ext?.get("pkgName")?.split(",")
                                ?.mapNotNull { pkg ->
                                    var formatted = pkg
                                    val comIndex = formatted.indexOf("com")
                                    if (comIndex >= 0) {
                                        formatted = formatted.substring(comIndex)
                                    }
                                    formatted
                                } ?: emptyList()
                        } else null
                        val packageName =
                            applist?.let { PackageUtils.getFirstInstalledPackage(it) }
                                ?: applist?.getOrNull(0)

                        // Arguments are positional, so their order must match the GoPayCardVo
                        // constructor exactly. Several adjacent String parameters would still
                        // compile if swapped. The trailing three "" arguments follow coins.
                        GoPayCardVo(
                            card.subTypeName ?: "",
                            card.cardId ?: "",
                            card.subTypeShowName ?: "",
                            getCardBgResId(
                                card.subTypeName ?: "",
                            ),
                            getCardIconResId(
                                card.subTypeName ?: "",
                            ),
                            card.deactivateStatus ?: "",
                            card.deactivateText ?: "",
                            accountActivate,
                            card.safeLevel ?: "",
                            card.subTypeName ?: "",
                            if (accountActivate) {
                                payment?.maskId ?: ""
                            } else {
                                AppContextHolder.getAppContext().getString(R.string.bw_star_mask)
                            },
                            "",
                            "",
                            payment?.kyc ?: false,
                            packageName ?: "",
                            whetherNeedInstall,
                            card.funList?.map {
                                PayFuncVo(
                                    title = it.title ?: "",
                                    showName = it.showName ?: "",
                                    pagePosition = it.pagePosition ?: "",
                                    openType = it.openType ?: "",
                                    openContent = it.openContent ?: "",
                                    icon = it.icon ?: "",
                                    darkIcon = it.darkIcon ?: "",
                                    sort = it.sort,
                                )
                            } ?: emptyList(),
                            payment?.coins ?: "",
                            "",
                            "",
                            ""
                        )
                    }

                    "MEMBERSHIP_CARD" -> {
                        // Parses the membership detail with JsonModel's codec rather than Gson,
                        // and a null detail gives a null dto. This branch reads card.status rather
                        // than deactivateStatus and always passes true for the expanded position.
                        val dto: MemberCardDto? = card.detail?.let { JsonModel.JsonCodec.fromJson2(it, MemberCardDto::class.java) }
                        MemberCardVo(
                            card.subTypeName ?: "",
                            card.cardId ?: "",
                            card.subTypeShowName ?: "",
                            getCardBgResId(
                                card.subTypeName ?: "",
                            ),
                            getCardIconResId(
                                card.subTypeName ?: "",
                            ),
                            card.status ?: "",
                            dto?.content ?: "",
                            dto?.contentType ?: "",
                            card.safeLevel ?: "",
                            true,
                            dto?.cardName ?: "",
                            dto?.cardNumber ?: "",
                            dto?.remark ?: "",
                            dto?.addType ?: "",
                            dto?.cardMedia,
                            dto?.codeMedia,
                            dto?.coverFilePath ?: "",
                            dto?.codeFilePath ?: "",
                            dto?.bgColor,
                        )
                    }

                    "ACCESS" -> {
                        // Built with bgUrl and an empty trailing string. The NFC DTO is attached
                        // afterwards through the mutable dto property.
                        val vo = AccessCardVo(
                            card.subTypeName ?: "",
                            card.cardId ?: "",
                            card.subTypeShowName ?: "",
                            getCardBgResId(
                                card.subTypeName ?: "",
                            ),
                            getCardIconResId(
                                card.subTypeName ?: "",
                            ),
                            card.bgUrl ?: "",
                            ""
                        )
                        // Reads the JSON that toCommonCard writes under "ACCESS". A missing ext or
                        // key passes "" to the parser instead of skipping the call.
                        vo.dto = JsonUtil.fromJsonType<INfcCardService.NfcCardInfoDto>(card.ext?.get("ACCESS") ?: "", INfcCardService.NfcCardInfoDto::class.java)
                        vo
                    }

                    "BOARDING_PASSES" -> {
                        // Uses the same codec as the membership branch. When detail is null, every
                        // text field becomes "" and departureDate becomes 0.
                        val dto = card.detail?.let {
                            JsonModel.JsonCodec.fromJson2(it, BoardingPassDto::class.java)
                        }
                        BoardingPassCardVo(
                            card.subTypeName ?: "",
                            card.cardId ?: "",
                            card.subTypeShowName ?: "",
                            getCardBgResId(
                                card.subTypeName ?: "",
                            ),
                            getCardIconResId(
                                card.subTypeName ?: "",
                            ),
                            card.status ?: "",
                            dto?.content ?: "",
                            dto?.contentType ?: "",
                            card.safeLevel ?: "",
                            true,
                            dto?.airlineName ?: "",
                            dto?.flightNumber ?: "",
                            dto?.departurePoint ?: "",
                            dto?.destination ?: "",
                            dto?.passengerName ?: "",
                            dto?.seatNumber ?: "",
                            dto?.departureDate ?: 0,
                            dto?.airlineNameShow ?: "",
                            dto?.departurePointShow ?: "",
                            dto?.destinationShow ?: "",
                            dto?.group ?: "",
                            dto?.julianDate ?: "",
                            dto?.boardingTime ?: "",
                            dto?.cardMedia,
                        )
                    }

                    "EVENT_TICKETS" -> {
                        // Named arguments here, unlike the positional boarding pass call. A
                        // missing detail gives eventDateTime 0 and empty text fields.
                        val dto = card.detail?.let {
                            JsonModel.JsonCodec.fromJson2(it, TicketCardDto::class.java)
                        }
                        TicketCardVo(
                            type = card.subTypeName ?: "",
                            cardId = card.cardId ?: "",
                            appName = card.subTypeShowName ?: "",
                            bgResId = getCardBgResId(
                                card.subTypeName ?: "",
                            ),
                            iconResId = getCardIconResId(
                                card.subTypeName ?: "",
                            ),
                            deactivateStatus = card.status ?: "",
                            content = dto?.content ?: "",
                            contentType = dto?.contentType ?: "",
                            safeLevel = card.safeLevel ?: "",
                            expanded = true,
                            eventName = dto?.eventName ?: "",
                            eventDateTime = dto?.eventDateTime ?: 0,
                            section = dto?.section ?: "",
                            row = dto?.row ?: "",
                            seat = dto?.seat ?: "",
                            remark = dto?.remark ?: "",
                        )
                    }


                    else -> {
                        // Fallback for any other subtype, including a null one, which becomes "".
                        // It carries only the shared base fields and deactivateStatus.
                        BaseCardVo(
                            card.subTypeName ?: "",
                            card.cardId ?: "",
                            card.subTypeShowName ?: "",
                            getCardBgResId(
                                card.subTypeName ?: "",
                            ),
                            getCardIconResId(
                                card.subTypeName ?: "",
                            ),
                            card.deactivateStatus ?: "",
                        )
                    }

                }
            )
        }
        return list
    }


    /**
     * Maps each DTO through toCommonCard, keeping input order and size. An empty input gives an
     * empty list.
     */
    fun toCommonCards(cards: List<INfcCardService.NfcCardInfoDto>): List<CommonCard> {
        val list = mutableListOf<CommonCard>()
        cards.forEach {
            list.add(
                toCommonCard(it)
            )
        }
        return list
    }


    /**
     * Every produced card has typeName "KEY", so toCardVos keeps it, and subTypeName "ACCESS", so
     * it takes the AccessCardVo branch. cardId is nonId converted with toString, and a null
     * createTime becomes 0.
     */
    fun toCommonCard(card: INfcCardService.NfcCardInfoDto): CommonCard {
        Logger.info(
            TAG,
            "parseNfcCardInfoDto2CommonCardDto nonId=${card.nonId}"
        )
        return CommonCard(
            cardId = card.nonId.toString(),
            subTypeShowName = card.cardName,
            bgUrl = card.bgUrl,
            addTime = card.createTime ?: 0,
            typeName = "KEY",
            subTypeName = "ACCESS",
            ext = HashMap<String, String>().apply {
                // Serializes the entire DTO under "ACCESS". The ACCESS branch of toCardVos
                // deserializes this exact key, so renaming it on either side breaks the round
                // trip.
                put(
                    "ACCESS", card.toJsonString()
                )
            })
    }
}
