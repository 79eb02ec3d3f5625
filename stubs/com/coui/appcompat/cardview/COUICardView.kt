// Stand-in for the COUI UI kit's COUICardView (OEM library, not served): a plain CardView.
package com.coui.appcompat.cardview

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

open class COUICardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr)
