// Stand-in for the COUI UI kit's COUIJumpPreference (OEM library, not served): a plain AndroidX Preference.
package com.coui.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

open class COUIJumpPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Preference(context, attrs)
