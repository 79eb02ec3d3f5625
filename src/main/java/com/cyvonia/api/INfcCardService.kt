/*
 * Declares the contract for working with NFC cards: checks for support, registration, NFC state
 * and activity, card reading, LiveData streams of card data, and screens, views or fragments built
 * for a given card. Card data moves through every one of these methods as NfcCardInfoDto, which
 * implements Serializable.
 */
package com.cyvonia.api

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import java.io.Serializable

interface INfcCardService {
    /**
     * Every field is mutable and has a default, so an instance can be built empty and filled in
     * later; parameterIndex is the only String field that is never null.
     */
    data class NfcCardInfoDto(
        var id: Long = 0,
        var nonId: String? = null,
        var uid: String? = null,
        var uidHash: String? = null,
        var uidSecure: String? = null,
        var uidIv: String? = null,
        var keyAlias: String? = null,
        var uidSecureV2: String? = null,
        var sak: String? = null,
        var atqa: String? = null,
        var cardType: Int = 0,
        var cardName: String? = null,
        var showCardName: Boolean = true,
        var cardDesc: String? = null,
        var needNFC: Boolean = false,
        var isValid: Boolean = false,
        var iconUrl: String? = null,
        var bgUrl: String? = null,
        var bgColorType: Int? = null,
        var curSwipeCard: Boolean = false,
        var deepLink: String? = null,
        var extData: Map<String, String>? = null,
        var encryptType: Int = 0,
        var isNfcA: Boolean = false,
        var isMifareClassic: Boolean = false,
        var parameterIndex: String = "access-index-default",
        var coverId: String? = null,
        var createTime: Long? = 0L
    ) : Serializable

    fun isCardSupported(): Boolean
    fun isCardRegistered(): Boolean
    fun canReadCard(act: Activity?): Boolean
    fun readCardToken(): String?
    fun stopCardReading(act: Activity?)
    /**
     * This method and observeCardUpdates and observeCardError all emit the same DTO type.
     */
    fun observeCardInfo(): LiveData<NfcCardInfoDto>
    fun setCardVisible(isShow: Boolean)
    fun openCardDetail(act: Activity?, nfcCardInfoDto: NfcCardInfoDto?)
    fun startCardPayment(act: Activity?, nfcCardInfoDto: NfcCardInfoDto?)
    fun loadSavedCards(): List<NfcCardInfoDto>?
    fun launchCardEntry(ctx: Context?, nfcCardInfoDto: NfcCardInfoDto?)

    fun queryNfcState(): Int?

    fun isNfcEnabled(): Boolean

    fun isCardActive(): Boolean

    fun setBackground(isBackground: Boolean)

    /**
     * Because values are typed `out Any`, callers may pass a map of any value subtype, but
     * implementations can only read its values as Any and cannot put new ones in.
     */
    fun queryCardStatus(type: String?, map: MutableMap<String, out Any>?): Int?

    fun bindFaceView(type: String?, map: MutableMap<String, out Any>?, faceView: View): Boolean?

    fun obtainCardSession(): CardItemView

    fun observeCardUpdates(): LiveData<NfcCardInfoDto>

    fun observeCardError(): LiveData<NfcCardInfoDto>

    fun createCardFragment(type: String?, map: MutableMap<String, out Any>?, itemId: String): Fragment?
}
