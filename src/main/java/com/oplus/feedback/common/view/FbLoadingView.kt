/*
 * Inflates a loading layout into this RelativeLayout, keeps its container and progress bar, then
 * styles them: the container gets a background color and the bar's indeterminate drawable is
 * replaced.
 */
package com.oplus.feedback.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.customer.feedback.sdk.R

class FbLoadingView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    @JvmField
    val loadingContainer: View?
    @JvmField
    val progressBar: ProgressBar?

    init {
        // Inflation has to come first, because the findViewById lookups below only find views
        // after the layout is attached to this view.
        View.inflate(context, R.layout.fb_loading_view, this)

        loadingContainer = findViewById(R.id.rl_loading)
        progressBar = findViewById(R.id.pb_loading)
        val textView = findViewById<TextView>(R.id.tv_loading)

        applyLoadingStyle()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun applyLoadingStyle() {
        val progressDrawable = context.getDrawable(R.drawable.fb_progress_anim)
        // The old drawable's bounds are read before the swap so the new drawable keeps the same
        // size; if there is no old drawable or bar, an empty Rect is used instead.
        val bounds = progressBar?.indeterminateDrawable?.bounds

        loadingContainer?.setBackgroundColor(context.getColor(R.color.fb_loading_container_background_color))

        progressBar?.indeterminateDrawable = progressDrawable
        progressBar?.indeterminateDrawable?.bounds = bounds ?: Rect()
    }
}
