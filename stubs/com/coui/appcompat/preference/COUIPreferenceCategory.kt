// Stand-in for the COUI UI kit's COUIPreferenceCategory (OEM library, not served): AndroidX's PreferenceCategory.
package com.coui.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory

open class COUIPreferenceCategory @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PreferenceCategory(context, attrs)
