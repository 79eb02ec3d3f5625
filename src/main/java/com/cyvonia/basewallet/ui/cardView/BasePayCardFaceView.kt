/*
 * Defines the contract for a payment card face built on BaseWalletCardView: balance and savings
 * display and toggling, card face, icon, name and number, coins, an invalid state and click
 * listeners. Five open members (savings value, card plus, coins click, balance area and savings
 * area) do nothing by default, so subclasses override only the ones they show. Everything else,
 * including update and reset, is left abstract for subclasses to define.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.DrawableRes

abstract class BasePayCardFaceView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseWalletCardView(context, attributeSet, defStyleAttr, defStyleRes) {

    abstract fun initView()

    /**
     * The listener gets the toggled button and its new checked state.
     */
    abstract fun setBalanceOnCheckedChangeListener(listener: (CompoundButton, Boolean) -> Unit)

    abstract fun setBalanceChecked(checked: Boolean)

    abstract fun setBalanceCheckedEnable(enable: Boolean)

    abstract fun setBalanceSymbol(symbol: String)

    abstract fun setBalanceValue(balance: String, name: String? = null)

    open fun setSavingsValue(savings: String, name: String? = null) {}

    abstract fun hasBalance(): Boolean

    abstract fun isSavingsVisible(): Boolean

    abstract fun setInvalid(msg: String?, isHome: Boolean = false)

    open fun setCardPlusVisible(visible: Boolean) {
    }

    open fun setCoinsOnClickListener(listener: (View) -> Unit) {
    }

    abstract fun setCardFaceOnClickListener(listener: (View) -> Unit)

    open fun setBalanceAreaVisible(visible: Boolean) {
    }

    abstract fun setAllBalanceAreaVisible(visible: Boolean)

    open fun setSavingsAreaVisible(visible: Boolean) {
    }

    abstract fun setCardFace(url: String)

    /**
     * The face image comes either from a URL string or from a drawable resource id.
     */
    abstract fun setCardFace(@DrawableRes resId: Int)

    abstract fun setCardFaceEnable(enable: Boolean)

    abstract fun setCardIcon(url: String)

    abstract fun setCardIcon(@DrawableRes resId: Int)

    abstract fun setCardName(name: String)

    abstract fun setCardNo(no: String)

    abstract fun setCardNoVisible(visible: Boolean)

    abstract fun setCoins(coins: String)

    abstract fun setCoinsVisible(visible: Boolean)

    abstract fun update()

    abstract fun reset()
}
