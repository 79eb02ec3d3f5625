// Stand-in for the COUI UI kit's COUIPercentWidthRelativeLayout (OEM library, not served): a plain RelativeLayout.
package com.coui.appcompat.grid

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

open class COUIPercentWidthRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr)
