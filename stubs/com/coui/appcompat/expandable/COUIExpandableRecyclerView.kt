// Stand-in for the COUI UI kit's COUIExpandableRecyclerView (OEM library, not served): a plain RecyclerView.
package com.coui.appcompat.expandable

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class COUIExpandableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr)
