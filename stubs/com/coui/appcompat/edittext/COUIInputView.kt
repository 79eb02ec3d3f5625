// Stand-in for the COUI UI kit's COUIInputView (OEM library, not served): a text field with a character counter under it.
package com.coui.appcompat.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText

open class COUIInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val editText: AppCompatEditText = AppCompatEditText(context)
    val countTextView: TextView = TextView(context)

    /** The counter's limit; the caller shows it. */
    var maxCount: Int = 0

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(countTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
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
