// Stand-in for the COUI UI kit's COUICustomListSelectedLinearLayout (OEM library, not served): a plain LinearLayout.
package com.coui.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUICustomListSelectedLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
