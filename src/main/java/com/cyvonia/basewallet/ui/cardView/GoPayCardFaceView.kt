/*
 * Renders a wallet card face from GoPayCardVo data using an inflated view binding. setBaseVo
 * copies the card's images, name, coins, currency, balance, savings and card number into the
 * layout, and the other overrides switch single areas on or off. The binding is created in
 * initViews and every other member reads it, so none of them may run before that. A placeholder
 * text is shown only while both the balance and savings groups are hidden. The balance checkbox
 * and its loading indicator take turns: update() swaps in the playing animation and initView()
 * brings the checkbox back.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.R
import com.cyvonia.basewallet.data.GoPayCardVo
import com.cyvonia.basewallet.databinding.ViewGoPayCardFaceBinding
import app.util6.DisplayUtil
import ui.util.setSafeClickListener
import ui.util.setThrottledClickListener as throttledSafeClickListener

/**
 * GoPayCardVo  卡片显示控件
 */

class GoPayCardFaceView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,private val useAspectRatio:Boolean = false,private var aspectRatio:Float = 1.6237624F) : BasePayCardFaceView(context, attributeSet,defStyleAttr,defStyleRes) {
    /**
     * Being lateinit, any access before initViews throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewGoPayCardFaceBinding
    override fun initViews(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        binding = ViewGoPayCardFaceBinding.inflate(LayoutInflater.from(context), this, true)
        // Default symbol, kept unless setBaseVo later passes a non-empty currency.
        setBalanceSymbol(context.getString(R.string.bw_symbol_idr))
        mTvType = binding.tvCardName
        mIvLogo = binding.ivCardIcon
        mIvBg = binding.ivCardFace
    }

    /**
     * Undoes update(): the checkbox returns and the loading animation is stopped, not just hidden.
     */
    override fun initView() {
        binding.cbBalanceVisible.visibility = VISIBLE
        binding.ccpiBalanceVisible.visibility = GONE
        binding.ccpiBalanceVisible.animationView.cancelAnimation()
    }

    /**
     * Reports the checkbox state, not whether a balance value is present.
     */
    override fun hasBalance(): Boolean {
        return binding.cbBalanceVisible.isChecked
    }

    override fun isSavingsVisible(): Boolean {
        return binding.gCoins.visibility == VISIBLE
    }

    /**
     * Both values are masked and both groups hidden, and each hide recomputes the placeholder, so
     * it ends up visible.
     */
    override fun reset() {
        val maskText: String = getContext().getString(R.string.bw_star_mask)
        setBalanceValue(maskText)
        setBalanceAreaVisible(false)
        setSavingsValue(maskText)
        setSavingsAreaVisible(false)
    }

    /**
     * An empty balance keeps the previous text, but the label is always overwritten, even with
     * null.
     */
    override fun setBalanceValue(balance: String, name: String?) {
        if (balance.isNotEmpty()) {
            binding.tvBalanceValue.text = balance
        }
        binding.tvBalance.text = name
    }

    override fun setInvalid(msg: String?, isHome: Boolean) {
        binding.gCardInvalid.visibility = VISIBLE
        // An empty listener makes the cover clickable, so taps on it are consumed instead of
        // reaching what lies beneath.
        binding.vInvalidCover.setOnClickListener {}
        binding.tvInvalidMsg.text = msg
        binding.tvInvalidMsg.apply {
            // When isHome is false the margin is left as it was, so an earlier 80dp stays.
            if (isHome) {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = DisplayUtil.dpToPx(this@GoPayCardFaceView.context, 80f)
                layoutParams = params
            }
        }
    }

    override fun setSavingsValue(savings: String, name: String?) {
        if (savings.isNotEmpty()) {
            binding.tvSavingsValue.text = savings
        }
        binding.tvSavings.text = name
    }

    override fun update() {
        binding.cbBalanceVisible.visibility = GONE
        binding.ccpiBalanceVisible.apply {
            visibility = VISIBLE
            animationView.playAnimation()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (useAspectRatio){
            // The height spec is ignored and forced to EXACTLY; for example, a width of 1000px
            // gives 1000 / 1.6237624 ≈ 615.8, truncated to 615px.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec) / aspectRatio).toInt(), MeasureSpec.EXACTLY))
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * 判断"余额"金额类区域是否有显示，若显示则余额占位view隐藏
     */
    fun updateMoneyPlaceHolder(){
        // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
        binding.tvMoneyPlaceHolder.visibility = if (binding.gBalance.isVisible || binding.gSavings.isVisible) View.INVISIBLE else View.VISIBLE
    }

    override fun setAllBalanceAreaVisible(visible: Boolean) {
        //标题区
        binding.gAllBalance.visibility = if (visible) VISIBLE else GONE
        //余额区
        binding.gBalance.visibility = if (visible) VISIBLE else GONE
        //储蓄区
        binding.gSavings.visibility = if (visible) VISIBLE else GONE
        // Sets the placeholder directly instead of calling updateMoneyPlaceHolder, with the same
        // outcome for balance and savings.
        binding.tvMoneyPlaceHolder.visibility = if (visible) View.INVISIBLE else VISIBLE
    }

    override fun setBalanceAreaVisible(visible: Boolean) {
        binding.gBalance.visibility = if (visible) VISIBLE else GONE
        updateMoneyPlaceHolder()
    }

    override fun setBalanceChecked(checked: Boolean) {
        binding.cbBalanceVisible.isChecked = checked
    }

    override fun setBalanceCheckedEnable(enable: Boolean) {
        // Both the tap area and the checkbox are disabled, so neither path can toggle the state.
        binding.vBalanceHotArea.isEnabled = enable
        binding.cbBalanceVisible.isEnabled = enable
    }

    override fun setBalanceOnCheckedChangeListener(listener:(CompoundButton,Boolean) -> Unit) {
        binding.cbBalanceVisible.setOnCheckedChangeListener { buttonView, isChecked ->
            listener(buttonView,isChecked)
        }

        // 设置点击事件来控制checkbox的选中状态
        binding.vBalanceHotArea.throttledSafeClickListener {
            // 确保checkbox可见才处理点击
            if (binding.cbBalanceVisible.visibility == View.VISIBLE) {
                // 手动切换checkbox的状态
                binding.cbBalanceVisible.performClick()
            }
        }
    }

    override fun setBalanceSymbol(symbol: String) {
        if (symbol.isNotEmpty()) {
            // The symbol is inserted into a format string; an empty symbol keeps the previous
            // text.
            binding.tvSymbol.text = context.getString(R.string.bw_card_balance_symbol, symbol)
        }
    }

    override fun setBaseVo(vo: BaseCardVo) {
        // The base handling runs first; any other BaseCardVo type stops there and none of the
        // fields below are touched.
        super.setBaseVo(vo)
        if (vo is GoPayCardVo){
            //卡bg图片的本地资源id
            setCardFace(vo.bgResId)
            //卡logo图片的本地资源id
            setCardIcon(vo.iconResId)
            setCardName(vo.name)
            //积分
            setCoins(vo.coins)
            //余额数值前的货币符号
            setBalanceSymbol(vo.currency)
            //余额金额值
            setBalanceValue(vo.balance, vo.balanceName)
            //储蓄金额值
            setSavingsValue(vo.savings, vo.savingsName)
            //卡号
            setCardNo(vo.cardNo)
        }
    }

    override fun setCardFace(resId: Int) {
        binding.ivCardFace.setImageResource(resId)
    }

    override fun setCardFace(url: String) {
        Glide.with(context).load(url).into(binding.ivCardFace)
    }


    override fun setCardFaceEnable(enable: Boolean) {
        binding.ivCardFace.isEnabled = enable
    }

    override fun setCardFaceOnClickListener(listener: (View) -> Unit) {
        binding.ivCardFace.setSafeClickListener(listener)
    }

    override fun setCardIcon(@DrawableRes resId: Int) {
        binding.ivCardIcon.setImageResource(resId)
    }

     override fun setCardIcon(url: String) {
        Glide.with(context).load(url).into(binding.ivCardIcon)
    }

    override fun setCardName(name: String) {
        binding.tvCardName.text = name
    }

    override fun setCardNo(no: String) {
        // An empty number leaves the previous text in place.
        if (no.isNotEmpty()) {
            binding.tvCardNo.text = no
        }
    }

    override fun setCardNoVisible(visible: Boolean) {
        binding.tvCardNo.visibility = if (visible) VISIBLE else GONE
    }

    override fun setCoins(coins: String) {
        // Written as given, with no empty check, unlike the balance and card number.
        binding.tvCoinsValue.text = coins
    }

    override fun setCoinsVisible(visible: Boolean) {
        binding.gCoins.visibility = if (visible) VISIBLE else GONE
    }

    override fun setSavingsAreaVisible(visible: Boolean) {
        // Recomputes the placeholder, as setBalanceAreaVisible does.
        binding.gSavings.visibility = if (visible) VISIBLE else GONE
        updateMoneyPlaceHolder()
    }

}
