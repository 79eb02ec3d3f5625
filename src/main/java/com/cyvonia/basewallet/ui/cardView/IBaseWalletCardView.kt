/*
 * Abstract FrameLayout base for card views; subclasses fill themselves from a BaseCardVo.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cyvonia.api.basecard.data.BaseCardVo

/**
 * 卡片显示 抽象控件
 */
abstract class IBaseWalletCardView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr,defStyleRes) {

    open var onCardLoadFinishListener: (()->Unit)? = null
        set(value) {
            value?.invoke()
        }

    abstract fun setBaseVo(vo: BaseCardVo)
}
