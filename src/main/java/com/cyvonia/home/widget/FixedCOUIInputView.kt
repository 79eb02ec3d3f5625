/*
 * A COUIInputView whose edit-text top padding is always reported as 4dp, converted to pixels
 * through DisplayUtil for the current context.
 */
package com.cyvonia.home.widget

import android.content.Context
import android.util.AttributeSet
import app.util6.DisplayUtil
import com.coui.appcompat.edittext.COUIInputView

class FixedCOUIInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUIInputView(context, attrs, defStyleAttr) {

    override fun getEdittextPaddingTop(): Int {
        return DisplayUtil.dpToPx(context, 4f)
    }
}
