// Stand-in for the COUI UI kit's COUIPercentWidthFrameLayout (OEM library, not served): a plain FrameLayout.
package com.coui.appcompat.grid

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class COUIPercentWidthFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr)
