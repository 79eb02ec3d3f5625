/*
 * Default wallet card view that inflates a layout with name, icon and background views and fills
 * them from a BaseCardVo. The init block calls the open initViews, so an override runs before the
 * subclass's own fields are initialized. The lateinit views must be assigned there before
 * setBaseVo runs, or accessing them throws.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.databinding.ViewBaseCardViewBinding

open class BaseWalletCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : IBaseWalletCardView(context, attributeSet, defStyleAttr, defStyleRes) {

    lateinit var mTvType: TextView
    lateinit var mIvLogo: ImageView
    lateinit var mIvBg: ImageView
    /**
     * Unset until setBaseVo runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    open lateinit var mCardVO: BaseCardVo

    init {
        initViews(context, attributeSet, defStyleAttr, defStyleRes)
    }

    open fun initViews(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // With attachToRoot set to true, the inflated views become children of this view.
        val binding = ViewBaseCardViewBinding.inflate(LayoutInflater.from(context), this, true)
        mTvType = binding.cardName
        mIvLogo = binding.cardIcon
        mIvBg = binding.cardBackground
    }

    override fun setBaseVo(vo: BaseCardVo) {
        mCardVO = vo
        mTvType.text = vo.name
        mIvLogo.setImageResource(vo.iconResId)
        mIvBg.setImageResource(vo.bgResId)
    }
}
