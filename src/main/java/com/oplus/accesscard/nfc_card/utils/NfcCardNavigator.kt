/*
 * Builds intents for moving between the NFC card screens and hands each to the launch extension,
 * with a message resource for FAQ and settings and an options bundle for swiping. A null context
 * launches nothing. Closing an activity may first bring the card list forward, and opening the
 * swiping screen may first start writing a card.
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import card.nfc.launch
import accesscard.ux.CardUxDelegate
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardAddActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardDetailActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardFAQActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardListActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardSettingActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardSwipingActivity
import com.oplus.accesscard.nfc_card.nfc.AccessCardWriteHelper
import com.oplus.accesscard.utils.SpUtils

/**
 * 统一管理 NFC 卡各个页面之间的跳转：
 * - FAQ
 * - 添加卡
 * - 卡片详情
 * - 设置
 * - 刷卡页
 * - 自动刷卡跳回卡列表
 */
object NfcCardNavigator {

    /**
     * 关闭 Activity。
     *
     * - 如果开启自动刷卡，且当前是任务根页面，并且当前 Activity 确实在最上层，
     *   则在关闭自己之前，优先拉起卡列表页。
     * - 然后再 [Activity.finish]。
     */
    fun closeActivity(activity: Activity?) {
        activity?.let { act ->
            if (CardUxDelegate.isAutoSwipeEnabled() && act.isTaskRoot && isTopActivity(act)) {
                // When auto swipe is enabled and this activity is both its task's root and the top
                // activity, the card list is started before finish, so it comes forward as this
                // screen closes.
                openCardList(act)
            }
            act.finish()
        }
    }

    /** 判断当前 Activity 是否为任务栈最上层页面。 */
    fun isTopActivity(activity: Activity): Boolean {
        val service = activity.getSystemService(Context.ACTIVITY_SERVICE)
        val am = service as? ActivityManager
        // Asks ActivityManager for one running task and compares that task's top component class
        // name with this activity's class; a missing service or an empty list gives false.
        val runningTaskInfo = am?.getRunningTasks(1)
        val topActivity = runningTaskInfo?.getOrNull(0)?.topActivity
        return topActivity?.className == activity.javaClass.name
    }

    /** 打开“添加卡”页面。 */
    fun openAddCard(context: Context?) {
        context?.let { ctx ->
            // 重置记录的添加页碎片
            SpUtils.putInt(ctx, "CURRENT_ADD_FRAMENT", -1)
            // NEW_TASK lets this start from a non-activity context such as the application
            // context.
            val intent = Intent(ctx, NFCCardAddActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            ctx.launch(intent)
        }
    }

    /** 打开“卡详情”页面，并传入当前卡片。 */
    fun openCardDetail(context: Context?, cardInfo: CardInfo) {
        context?.let { ctx ->
            val intent = Intent(ctx, NFCCardDetailActivity::class.java)
                .putExtra("nfc_card_info", cardInfo)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            ctx.launch(intent)
        }
    }

    /** 打开 FAQ 页面。 */
    fun openFaq(context: Context?) {
        context?.let { ctx ->
            val intent = Intent(ctx, NFCCardFAQActivity::class.java)
            ctx.launch(intent, R.string.activity_not_found)
        }
    }

    /**
     * 打开卡列表页面。
     *
     * 若卡列表页已在任务栈中，则将其移到最前。
     */
    fun openCardList(context: Context) {
        val launchIntent = Intent(context, NFCCardListActivity::class.java).apply {
            // REORDER_TO_FRONT moves an existing list instance in the task to the front instead of
            // creating another.
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        context.launch(launchIntent)
    }

    /** 打开设置页面。 */
    fun openSettings(context: Context?) {
        context?.let { ctx ->
            val intent = Intent(ctx, NFCCardSettingActivity::class.java)
            ctx.launch(intent, R.string.activity_not_found)
        }
    }

    /**
     * 跳转到“刷卡页面（Swiping）”，并在需要时完成写卡。
     *
     * 写卡策略：
     * - 若 [cardInfo] 为空，或者该卡不是当前刷卡卡（curSwipeCard=false），则先写卡。
     */
    fun openSwiping(context: Context?, cardInfo: CardInfo?, optionsBundle: Bundle? = null) {
        // Writing starts when there is no card or the card is not the current swipe card. It runs
        // before the null-context check, so a null context still reaches writeCardAsync.
        if (cardInfo == null || !cardInfo.curSwipeCard) {
            // 调用写卡代码
            AccessCardWriteHelper.writeCardAsync(context, cardInfo)
        }

        if (context == null) return
        val intent = Intent(context, NFCCardSwipingActivity::class.java).apply {
            // The uid extra is null when cardInfo is null; REORDER_TO_FRONT reuses a swiping
            // screen already in the task.
            putExtra("nfc_card_uid", cardInfo?.uid)
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }

        context?.launch(intent, options = optionsBundle)
    }
}
