/*
 * Shows either a balance string or a mask string, switching between them with a short fade out and
 * fade in. The text swaps at the midpoint of the fade. setBalance stores the real value, and
 * isBalanceVisible decides which string updateText writes. The fade runs only when visibility
 * actually flips.
 */
package com.cyvonia.basewallet.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.cyvonia.basewallet.R

/**
 * 余额文本框
 */
class BalanceTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * This starts as the text set at construction, such as XML text, until setBalance replaces it.
     */
    var actualBalance: String = text.toString()
        private set
    private var maskText: String = context.getString(R.string.bw_star_mask)
    var isBalanceVisible = false
        private set

    private var animator: ValueAnimator? = null

    // 启动瞬息闪变动画
    private fun startFadeAnimation() {
        // Alpha goes from 1 to 0 and back to 1 over 200 ms. An animated fraction of 0.5 is where
        // alpha reaches 0, so the swap is hidden.
        animator = ValueAnimator.ofFloat(1f, 0f, 1f).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            // The flag is local to each animator, so each fade swaps the text exactly once.
            var textChanged = false
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                alpha = value
                // Frames rarely land exactly on 0.5, so the check uses >= and relies on the flag
                // to avoid repeats.
                if (animation.animatedFraction >= 0.5f && !textChanged) {
                    textChanged = true
                    updateText()
                }
            }
        }
        animator?.start()
    }

    fun showBalance() {
        if (!isBalanceVisible) {
            isBalanceVisible = true
            startFadeAnimation()
        } else {
            // If the balance is already visible, the text is only refreshed, for example after
            // setBalance, with no fade.
            updateText()
        }
    }

    fun hideBalance() {
        if (isBalanceVisible) {
            isBalanceVisible = false
            startFadeAnimation()
        }

    }

    /**
     * The text updates at once. While the balance is hidden, the mask stays shown.
     */
    fun setBalance(balance: String) {
        actualBalance = balance
        updateText()
    }

    fun setBalanceVisible(visible: Boolean) {
        if (visible) showBalance() else hideBalance()
    }

    private fun updateText() {
        text = if (isBalanceVisible) actualBalance else maskText
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // end() jumps to the final frame, so alpha returns to 1 and any pending text swap still
        // runs.
        if (animator?.isRunning == true) {
            animator?.end()
        }
    }
}
