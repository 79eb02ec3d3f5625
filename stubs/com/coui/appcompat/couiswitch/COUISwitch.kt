// Stand-in for the COUI UI kit's COUISwitch (OEM library, not served): AppCompat's switch, in the theme's switch style.
package com.coui.appcompat.couiswitch

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

open class COUISwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle) :
    SwitchCompat(context, attrs, defStyleAttr) {
    /** Whether the switch shows a loading state while its change is applied; the plain switch only keeps the flag. */
    private var loadingStyle = false

    init {
        showText = false
    }

    fun setLoadingStyle(loading: Boolean) {
        loadingStyle = loading
    }
}
