/*
 * Animates a label by appending one, two, then three dots in a loop, redrawing every 500 ms on the
 * main looper. start takes the current text as the base if none was set, and tick reschedules
 * itself while running. pause drops queued ticks, and resume restarts them after a 500 ms wait.
 * stop, which detaching also calls, restores the base text.
 */
package com.cyvonia.basewallet.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DynamicDotsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var originalText: String = ""
    private val handler = Handler(Looper.getMainLooper())
    /**
     * stop does not reset dotCount, so a restart continues the cycle where it left off.
     */
    private var dotCount = 1
    private var isRunning = false
    private var isPaused = false

    fun setOriginalText(text: CharSequence) {
        originalText = text.toString()
        if (!isRunning) setText(originalText)
    }

    fun start() {
        if (isRunning) return
        if (originalText.isEmpty()) {
            originalText = text?.toString() ?: ""
        }
        isRunning = true
        tick()
    }

    fun stop() {
        isRunning = false
        isPaused = false
        handler.removeCallbacksAndMessages(null)
        setText(originalText)
    }

    fun pause() {
        if (!isRunning || isPaused) return
        isPaused = true
        handler.removeCallbacksAndMessages(null)
    }

    fun resume() {
        if (!isRunning || !isPaused) return
        isPaused = false
        handler.postDelayed({ tick() }, 500)
    }

    private fun tick() {
        if (!isRunning) return
        val dots = ".".repeat(dotCount)
        setText("$originalText$dots")
        dotCount = if (dotCount < 3) dotCount + 1 else 1
        handler.postDelayed({ tick() }, 500)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
