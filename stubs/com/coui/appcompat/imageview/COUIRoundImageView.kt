// Stand-in for the COUI UI kit's COUIRoundImageView (OEM library, not served): AppCompat's image view.
package com.coui.appcompat.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class COUIRoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr)
