/*
 * Starts Lottie animations on a view and wraps a task that starts a screen from a COUI floating
 * button. When the button has no seamless-view bundle to hand over, it chooses a fallback
 * transition.
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import android.os.Bundle
import com.airbnb.lottie.LottieAnimationView
import com.coui.appcompat.floatingactionbutton.COUIFloatingButton
import com.oplus.access_card.R

object LottieAnimUtils {
    val instance: LottieAnimUtils
        get() = this

    fun playLottieAnimation(
        view: LottieAnimationView?,
        animeName: String?,
        imagePath: String?,
        minFrame: Int,
        maxFrame: Int,
        loop: Boolean
    ) {
        view?.let {
            it.imageAssetsFolder = imagePath
            it.setAnimation(animeName)

            // A value of -1 leaves that frame bound as the animation file sets it.
            if (minFrame != -1) {
                it.setMinFrame(minFrame)
            }

            if (maxFrame != -1) {
                it.setMaxFrame(maxFrame)
            }

            it.loop(loop)
            it.playAnimation()
        }
    }

    fun runFloatButtonTask(
        floatButton: COUIFloatingButton?,
        activity: Activity,
        task: (seamlessViewBundle: Bundle?) -> Boolean
    ) {
        floatButton?.let {
            // 取消浮动按钮正在进行的动画
            it.animate()?.cancel()
        }

        val seamlessViewBundle = floatButton?.seamlessViewBundle
        // The transition is overridden only when the task returns true and no bundle was
        // available. overridePendingTransition acts on the activity start or finish just made, so
        // it must run after the task.
        if (task(seamlessViewBundle)) {
            if (seamlessViewBundle == null) {
                // 如果 CUIFloatButton 能承接上一个 activity 的 float button 动画，
                // 下面的 anim 都应该忽略
                activity.overridePendingTransition(
                    R.anim.floating_button_in_animation,
                    R.anim.floating_button_no_animation
                )
            }
        }
    }
}
