// Stand-in for the COUI UI kit's COUIHorizontalProgressBar (OEM library, not served): the platform's horizontal ProgressBar.
package com.coui.appcompat.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

open class COUIHorizontalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal) :
    ProgressBar(context, attrs, defStyleAttr)
