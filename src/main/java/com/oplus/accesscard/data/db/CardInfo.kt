/*
 * Room entity holding one access card: its tag identifiers (uid, sak, atqa), encrypted uid
 * variants with IV and key alias, display settings such as name, icons and background, and NFC
 * flags. It is Serializable, so whole records can be passed around as objects. A SHA-256
 * fingerprint is derived from the encryption type, parameter index and tag identifiers. Equality
 * compares the Gson JSON from toString, while hashCode hashes a subset of the fields.
 */
package com.oplus.accesscard.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.Gson
import app.util6.Logger as AppLogger
import app.util6.HashUtils
import java.io.Serializable
import java.util.Objects

@Entity(indices = [Index(value = ["id"], unique = true)])
data class  CardInfo(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var nonId: String? = null,
    var uid: String? = null,
    // uid 进行hash 自用
    var uidHash: String? = null,
    var uidSecure: String? = null,
    var uidIv: String? = null,
    var keyAlias: String? = null,
    var uidSecureV2: String? = null,
    var sak: String? = null,
    var atqa: String? = null,
    // 卡类型
    var cardType: Int = 0,

    var cardName: String? = null,

    // 卡名称是否显示
    var showCardName: Boolean = true,
    // 卡描述
    var cardDesc: String? = null,
    var needNFC: Boolean = false,
    var isValid: Boolean = false,
    // 卡图标URL
    var iconUrl: String? = null,
    // 卡背景图URL
    var bgUrl: String? = null,

    var bgColorType: Int? = null,

    // 是否当前是当前选中状态，用于挥卡区域展示
    var curSwipeCard: Boolean = false,
    var deepLink: String? = null,
    var extData: Map<String, String>? = null,
    var encryptType: Int = 0,
    var isNfcA: Boolean = false,
    var isMifareClassic: Boolean = false,
    @ColumnInfo(defaultValue = "access-index-default")
    var parameterIndex: String = "access-index-default",

    var coverId: String? = null,

    var createTime: Long? = 0 ,

    // 预留
    var ext1: String? = null,

    var ext2: String? = null,

    var ext3: String? = null,
) : Serializable {

    @Ignore
    constructor() : this(0)

    /**
     * Recomputed on each read; nulls concatenate as the text "null", so encryptType 0 with no uid,
     * sak or atqa hashes "0access-index-defaultnullnullnull".
     */
    val sha256Info:String?
        get() {
            // hash 信息
            return HashUtils.sha256Utf8(
                encryptType.toString() + parameterIndex + this.uid + this.sak + this.atqa
            ).also {
                AppLogger.d("sha256", it.toString())
            }
        }
// 重写 equals 和 hashCode 方法（基于属性值比较）
        override fun equals(other: Any?): Boolean {
        // A null argument gives false; any other object is equal only when its toString text
        // matches exactly.
        return other?.let {
            toString() == other.toString()
        } ?: false
    }

    override fun hashCode(): Int {
        return Objects.hash(
            uid,
            sak,
            atqa,
            cardType,
            cardName,
            showCardName,
            cardDesc,
            needNFC,
            isValid,
            iconUrl,
            bgUrl,
            bgColorType,
            curSwipeCard,
            deepLink,
            extData,
            encryptType,
            isNfcA,
            isMifareClassic,
            parameterIndex,
            coverId,
            createTime
        )
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
