// Stand-in for the COUI UI kit's COUICompProgressIndicator (OEM library, not served): the platform's spinning ProgressBar.
package com.coui.appcompat.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.oplus.anim.EffectiveAnimationView

open class COUICompProgressIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyle) :
    ProgressBar(context, attrs, defStyleAttr) {

    /** The kit's animation inside the indicator; not drawn by this stand-in. */
    val animationView: EffectiveAnimationView by lazy { EffectiveAnimationView(context) }
}
