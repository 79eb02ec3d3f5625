package com.cyvonia.nfccard.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.DarkModeUtil
import com.oplus.anim.EffectiveAnimationView
import com.oplus.anim.RenderMode

/**
 * Animated ripple effect view that follows the lifecycle of its host activity.
 */
class ConsumeRippleAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EffectiveAnimationView(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    /**
     * The animation loops until cancelled, so stopRipple on detach or on host destroy is what ends
     * it.
     */
    init {
        repeatCount = ValueAnimator.INFINITE
        renderMode = RenderMode.HARDWARE
        // Progress starts at the end of the animation rather than at zero.
        progress = 1.0f

        // Opt out of force dark
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }

        // Follow the host lifecycle when the context is a FragmentActivity
        if (context is FragmentActivity) {
            // Only a FragmentActivity host drives pause and resume; with any other context these
            // happen only through explicit calls.
            context.lifecycle.addObserver(this)
        }
    }

    /**
     * Starts the ripple animation unless it is already running, using the night variant in dark mode.
     */
    fun startRipple() {
        Log.d(TAG, "playAnimation")
        // A second call while running neither restarts nor reloads, so the day or night file is
        // picked only when playback starts.
        if (!isAnimating) {
            if (DarkModeUtil.isDarkMode(context)) {
                // The index order in ANIMATION_FILES matters: 0 is the day file and 1 is the night
                // file.
                setAnimation(ANIMATION_FILES[1])
            } else {
                setAnimation(ANIMATION_FILES[0])
            }
            playAnimation()
        }
    }

    /**
     * Stops the ripple animation.
     */
    fun stopRipple() {
        Log.d(TAG, "cancelAnimation")
        cancelAnimation()
    }

    /**
     * Pauses the ripple animation.
     */
    fun pauseRipple() {
        Log.d(TAG, "pauseAnimation")
        pauseAnimation()
    }

    /**
     * Resumes the ripple animation, if the ripple animation has been paused from [pauseRipple].
     */
    fun resumeRipple() {
        Log.d(TAG, "resumeAnimation")
        resumeAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching starts playback, so callers do not need to call startRipple themselves.
        startRipple()
        (context as? FragmentActivity)?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as? FragmentActivity)?.lifecycle?.removeObserver(this)
        stopRipple()
    }

    companion object {
        const val TAG = "ConsumeRippleAnimView"
        @JvmField
        val ANIMATION_FILES = arrayOf(
            "nfc_water_ripples.json",
            "nfc_water_ripples_night.json"
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        resumeRipple()
    }

    override fun onPause(owner: LifecycleOwner) {
        pauseRipple()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopRipple()
    }
}
