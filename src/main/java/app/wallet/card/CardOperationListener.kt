/*
 * Callback contract for wallet card screens, covering list refresh, card clicks and selection, an
 * empty list, progress, login status and agreement changes. Each method has an empty default body,
 * so an implementation overrides only the events it handles. The two login-check callbacks can
 * also carry a nextStep function and the card it applies to, both null by default, for the
 * implementation to call with a card, a position and a flag.
 */
package app.wallet.card

import com.cyvonia.api.wallet.CardSubItemVo

interface CardOperationListener {
    /**
     * 请求刷新卡列表
     */
    fun onRefreshRequested() {}

    /**
     * 点击了某张卡片
     */
    fun onCardClicked(card: CardSubItemVo, position: Int) {}

    /**
     * 选中了某张卡片
     */
    fun onCardSelected(card: CardSubItemVo, position: Int) {}

    /**
     * 当列表中卡片为空时触发
     */
    fun onListEmpty() {}

    /**
     * 当卡片进度变化时触发
     */
    fun onCardProgress(card: CardSubItemVo, position: Int, progress: Float) {}

    /**
     * Wrap 账号登录状态变化
     */
    fun onWrapLoginStatusChanged(isStatusOk: Boolean) {}

    /**
     * 钱包主登录状态变化
     */
    fun onMainLoginStatusChanged(isStatusOk: Boolean) {}

    /**
     * 钱包主登录状态检查回调
     */
    fun onCheckMainLoginStatus(
        isStatusOk: Boolean,
        nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)? = null,
        card: CardSubItemVo? = null
    ) {}

    /**
     * Wrap 账号登录状态检查回调
     */
    fun onCheckWrapLoginStatus(
        isStatusOk: Boolean,
        nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)? = null,
        card: CardSubItemVo? = null
    ) {}

    /**
     * 用户选择同意，或拒绝使用方包功能
     */
    fun onAgreementChanged(isAgreed: Boolean) {}
}
