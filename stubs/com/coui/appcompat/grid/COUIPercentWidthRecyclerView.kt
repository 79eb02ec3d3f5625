// Stand-in for the COUI UI kit's COUIPercentWidthRecyclerView (OEM library, not served): a plain RecyclerView.
package com.coui.appcompat.grid

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class COUIPercentWidthRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr)
