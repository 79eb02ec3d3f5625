/*
 * A view that draws a wallet card face from a ViewBinding layout: background, icon, name, balance
 * behind a show/hide checkbox, coins and card number. initViews inflates the binding and passes
 * three of its views to fields inherited from BasePayCardFaceView. Every other override reads the
 * lateinit binding, so initViews must run first. setBaseVo spreads one card data object across the
 * setters. update and initView swap the checkbox with a loading animation and back.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.util6.DisplayUtil
import com.bumptech.glide.Glide
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.R
import com.cyvonia.basewallet.data.ShopeePayCardVo
import com.cyvonia.basewallet.databinding.ViewSppPayCardFaceBinding
import ui.util.setSafeClickListener
import ui.util.setThrottledClickListener

class SPPPayCardFaceView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0, private val useAspectRatio: Boolean = false, private var aspectRatio: Float = 1.6237624f) : BasePayCardFaceView(context, attributeSet, defStyleAttr, defStyleRes) {
	private lateinit var binding: ViewSppPayCardFaceBinding

	override fun initViews(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
		// Passing this with true adds the inflated layout as a child of this view.
		binding = ViewSppPayCardFaceBinding.inflate(LayoutInflater.from(context), this, true)
		// A default currency symbol from resources is set before any card data; setBaseVo may
		// replace it.
		context.getString(R.string.bw_symbol_idr).let {
			setBalanceSymbol(it)
		}
		// These inherited fields let shared base-class logic act on this layout's name, logo and
		// face views.
		mTvType = binding.tvCardName
		mIvLogo = binding.ivCardIcon
		mIvBg = binding.ivCardFace
	}

	override fun initView() {
		binding.cbBalanceVisible.visibility = VISIBLE
		binding.ccpiBalanceVisible.visibility = GONE
		binding.ccpiBalanceVisible.animationView.cancelAnimation()
	}

	/**
	 * Reports the checkbox state, not whether a balance value is present.
	 */
	override fun hasBalance(): Boolean = binding.cbBalanceVisible.isChecked
	/**
	 * Savings count as visible exactly when the coins group is shown.
	 */
	override fun isSavingsVisible(): Boolean = binding.gCoins.visibility == VISIBLE
	override fun reset() {
		// Only the balance text is masked; card number and coins keep their values.
		binding.tvBalanceValue.text = context.getString(R.string.bw_star_mask)
	}

	override fun setBalanceValue(balance: String, name: String?) {
		// An empty balance leaves the current text, such as the mask, in place.
		if (balance.isNotEmpty()) {
			binding.tvBalanceValue.text = balance
		}
	}

	override fun setInvalid(msg: String?, isHome: Boolean) {
		binding.gCardInvalid.visibility = VISIBLE
		// Consumes clicks so the card below the cover stays untouchable
		binding.vInvalidCover.setOnClickListener { }
		binding.tvInvalidMsg.text = msg
		// On home the message gets an 80 dp bottom margin; nothing here sets it back.
		if (isHome) {
			binding.tvInvalidMsg.apply {
				val lp = layoutParams as ConstraintLayout.LayoutParams
				lp.bottomMargin = DisplayUtil.dpToPx(this@SPPPayCardFaceView.context, 80f)
				layoutParams = lp
			}
		}
	}

	override fun update() {
		// Reversed by initView, which shows the checkbox again and cancels the animation.
		binding.cbBalanceVisible.visibility = GONE
		binding.ccpiBalanceVisible.visibility = VISIBLE
		binding.ccpiBalanceVisible.animationView.playAnimation()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		if (useAspectRatio) {
			// Height follows the width divided by the aspect ratio
			val width = MeasureSpec.getSize(widthMeasureSpec)
			// With a width of 1000 px and the default ratio, the height is 1000 / 1.6237624 ≈
			// 615.85, truncated to an exact 615 px.
			val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((width / aspectRatio).toInt(), MeasureSpec.EXACTLY)
			super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		}
	}

	override fun setAllBalanceAreaVisible(visible: Boolean) {
		binding.gAllBalance.visibility = if (visible) VISIBLE else GONE
	}

	override fun setBalanceChecked(checked: Boolean) {
		binding.cbBalanceVisible.isChecked = checked
	}

	override fun setBalanceCheckedEnable(enable: Boolean) {
		// Both the checkbox and its larger hot area are enabled or disabled together.
		binding.vBalanceHotArea.isEnabled = enable
		binding.cbBalanceVisible.isEnabled = enable
	}

	override fun setBalanceOnCheckedChangeListener(listener: (CompoundButton, Boolean) -> Unit) {
		binding.cbBalanceVisible.setOnCheckedChangeListener { button, isChecked -> listener(button, isChecked) }
		// The hot area toggles the checkbox only while it is shown
		binding.vBalanceHotArea.setThrottledClickListener { if (binding.cbBalanceVisible.visibility == VISIBLE) binding.cbBalanceVisible.performClick() }
	}

	override fun setBalanceSymbol(symbol: String) {
		if (symbol.isNotEmpty()) {
			// The symbol is placed into a formatted string resource; an empty symbol keeps the old
			// text.
			binding.tvSymbol.text = context.getString(R.string.bw_card_balance_symbol, symbol)
		}
	}

	override fun setBaseVo(vo: BaseCardVo) {
		super.setBaseVo(vo)
		(vo as? ShopeePayCardVo)?.let { vo2 ->
			setCardFace(vo2.bgResId)
			setCardIcon(vo2.iconResId)
			setCardName(vo2.name)
			setCardPlusVisible(vo2.kyc)
			setCoins(vo2.coins)
			setBalanceSymbol(vo2.currency)
			setBalanceValue(vo2.balance)
			setCardNo(vo2.cardNo)
		}
	}

	override fun setCardFace(@DrawableRes resId: Int) {
		binding.ivCardFace.setImageResource(resId)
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

	override fun setCardName(name: String) {
		binding.tvCardName.text = name
	}

	override fun setCardNo(no: String) {
		// An empty card number leaves the previous text.
		if (no.isNotEmpty()) {
			binding.tvCardNo.text = no
		}
	}

	override fun setCardNoVisible(visible: Boolean) {
		binding.tvCardNo.visibility = if (visible) VISIBLE else GONE
	}

	override fun setCardPlusVisible(visible: Boolean) {
		binding.ivCardPlus.visibility = if (visible) VISIBLE else GONE
	}

	override fun setCoins(coins: String) {
		binding.tvCoinsValue.text = coins
	}

	override fun setCoinsOnClickListener(listener: (View) -> Unit) {
		binding.vCoinsHotArea.setSafeClickListener(listener)
	}

	override fun setCoinsVisible(visible: Boolean) {
		binding.gCoins.visibility = if (visible) VISIBLE else GONE
	}

	/**
	 * This URL overload loads the image through Glide, unlike the resource overload above, which
	 * sets it directly.
	 */
	override fun setCardFace(url: String) {
		Glide.with(context).load(url).into(binding.ivCardFace)
	}

	override fun setCardIcon(url: String) {
		Glide.with(context).load(url).into(binding.ivCardIcon)
	}
}
