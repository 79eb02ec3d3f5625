// Stand-in for the COUI UI kit's COUILoadingButton (OEM library, not served): a COUIButton that shows
// its loading text while buttonState is 1 (loading) and its own text again at 0.
package com.coui.appcompat.button

import android.content.Context
import android.util.AttributeSet

class COUILoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle,
) : COUIButton(context, attrs, defStyleAttr) {

    private var loadingText: CharSequence = ""
    private var normalText: CharSequence = ""

    var buttonState: Int = 0
        set(value) {
            if (value == field) return
            field = value
            if (value == 1) {
                normalText = text
                text = loadingText
            } else {
                text = normalText
            }
        }

    fun setLoadingText(text: CharSequence) {
        loadingText = text
    }
}
