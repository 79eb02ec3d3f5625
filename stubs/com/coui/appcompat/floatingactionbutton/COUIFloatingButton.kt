// Stand-in for the COUI UI kit's COUIFloatingButton (OEM library, not served): a plain frame with a click listener; it hands over no seamless animation bundle.
package com.coui.appcompat.floatingactionbutton

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

open class COUIFloatingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** The bundle for a shared-element start; none here. */
    val seamlessViewBundle: Bundle?
        get() = null

    fun setFloatingButtonClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }
}
