// Stand-in for the COUI UI kit's COUIChip (OEM library, not served): Material's chip.
package com.coui.appcompat.chip

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip

open class COUIChip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    Chip(context, attrs, defStyleAttr)
