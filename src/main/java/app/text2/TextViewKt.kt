/*
 * Extensions for EditText and TextView that read their text as a String and test it for empty or
 * whitespace-only content. One extension registers a callback that receives only the text after
 * each change.
 */
package app.text2

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * 添加文本框内容变化监听器
 */
fun EditText.addAfterTextChangedListener(afterTextChanged: (text: String) -> Unit) {
  addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
          // A null Editable gives the string "null" here, because toString on a null receiver
          // returns that text.
          afterTextChanged.invoke(s.toString())
    }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
  })
}

/**
 * 检查EditText是否为空
 */
fun EditText.isEditTextEmpty(): Boolean = editTextString.isEmpty()

/**
 * 检查TextView是否为空
 */
fun TextView.isTextViewEmpty(): Boolean = textViewString.isEmpty()

/**
 * 检查EditText是否为空白字符串
 */
fun EditText.isEditTextBlank(): Boolean = editTextTrimmed.isEmpty()

/**
 * 检查TextView是否为空白字符串
 */
fun TextView.isTextViewBlank(): Boolean = textViewTrimmed.isEmpty()

/**
 * The empty and blank checks read the text through these getters; for the text "  ", the empty
 * check is false while the trimmed blank check is true.
 */
val EditText.editTextString: String
    get() = text.toString()

/**
 * 获取文本框内容字符串
 */
val TextView.textViewString: String
    get() = text.toString()

/**
 * 获取文本框内的字符串并去除首尾空格
 */
val EditText.editTextTrimmed: String
    get() = editTextString.trim()

/**
 * 获取文本框内的字符串并去除首尾空格
 */
val TextView.textViewTrimmed: String
    get() = textViewString.trim()
