package accesscard.nfc.card

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.nfc.Tag

/**
 * NFC卡片操作
 */
interface NfcCardOperator {
    /**
     * 判断设备是否支持
     */
    fun isSupported(ctx: Context?): Boolean

    /**
     * 是否已初始化
     */
    fun isInitialized(ctx: Context?): Boolean

    /**
     * 读卡信息
     */
    fun readCardFromTag(ctx: Context?, tag: Tag?): Any?

    /**
     * 快捷发卡
     */
    fun issueCard(ctx: Context, cardInfo: Any?): Boolean

    /**
     * 删除卡片
     */
    fun removeCard(ctx: Context?, cardBean: Any?): Boolean

    /**
     * 写卡信息
     */
    fun writeCardInfo(ctx: Context?, cardInfo: Any?, tag: Tag?): Boolean

    /**
     * 读卡
     */
    fun readCardInfo(ctx: Context?, tag: Tag?): Any?

    /**
     * Create dispatch intent for nfc
     */
    fun createDispatchIntent(act: Activity?): PendingIntent?
}
