// Stand-in for the COUI UI kit's COUIRotateView (OEM library, not served): AppCompat's image view.
package com.coui.appcompat.rotateview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class COUIRotateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr)
