// Stand-in for the COUI UI kit's COUIInputView (OEM library, not served): a text field with a character counter under it.
package com.coui.appcompat.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

open class COUIInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    val editText: COUIEditText = COUIEditText(context)
    val countTextView: TextView = TextView(context)

    /** The counter's limit; the caller shows it. */
    var maxCount: Int = 0

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(countTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        editText.setPadding(editText.paddingLeft, getEdittextPaddingTop(), editText.paddingRight, editText.paddingBottom)
    }

    /** The edit text's top padding; subclasses may fix it. */
    open fun getEdittextPaddingTop(): Int = editText.paddingTop

    /** Shows or hides the character counter. */
    fun setEnableInputCount(enabled: Boolean) {
        countTextView.visibility = if (enabled) VISIBLE else GONE
    }

    fun setHint(hint: CharSequence?) {
        editText.hint = hint
    }

    /** Shows the error text on the field (null clears it). */
    fun showError(error: CharSequence?) {
        editText.error = error
    }

    /** Called with the text after each change. */
    fun setOnEditTextChangeListener(listener: (Editable) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) = listener(s)
        })
    }
}
