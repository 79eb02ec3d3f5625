/*
 * Handles a click on the double-click-power marketing card by trying to turn on a quick-launch
 * setting through one of two helpers, chosen by whether smart power is available. The suppression
 * flag is raised before the attempt and is cleared only when the setting reads back as enabled.
 * Only then does it show a success toast and remove the card.
 */
package com.cyvonia.home.holder.freemarketing

import android.content.Context
import app.util6.ToastUtil
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.nfc.DwHelper
import com.oplus.accesscard.nfc_card.nfc.RlmDoubleClickPowerSettingHelper
import com.cyvonia.baseui.card.data.vo.CardItemVo

/**
 * 免费营销卡：NO_DOUBLE_CLICK
 * 双击电源键，供用户设置开启双击电源键启动刷卡。
 * 点击时先由 [FreeCardRenderer.suppress] 置抑制标记；开启成功后由 [FreeCardRenderer.clearSuppression] 清除标记，提示成功并移除卡片。
 */
object DoubleClickPowerRenderer : FreeCardRenderer() {
    override fun handleClick(context: Context, item: CardItemVo, onRemove: (() -> Unit)?) {
        if (RlmDoubleClickPowerSettingHelper.isSmartPowerAvailable()) {
            // Raised before the update, so the flag stays set whenever the setting does not read
            // back as enabled.
            FreeCardRenderer.suppress()
            RlmDoubleClickPowerSettingHelper.updateSmartButtonSettings(true)
            // Re-reads the state instead of trusting the update call. If it is still off, the flag
            // stays set, no toast is shown and the card is kept.
            if (RlmDoubleClickPowerSettingHelper.isSmartPowerButtonEnabled()) {
                FreeCardRenderer.clearSuppression()
                ToastUtil.showResShort(R.string.nfc_double_setting_success)
                onRemove?.invoke()
            }
        } else {
            FreeCardRenderer.suppress()
            DwHelper.setUpAsDwQuicklyApp(context)
            // Same confirmation as the smart power branch, checked through DwHelper instead.
            if (DwHelper.isSelectedInDw(context)) {
                FreeCardRenderer.clearSuppression()
                ToastUtil.showResShort(R.string.nfc_double_setting_success)
                onRemove?.invoke()
            }
        }

    }

}
