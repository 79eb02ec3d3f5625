package linktext

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.text.HtmlCompat

/**
 * Clickable links in a dialog text: the text is HTML, each of its links is told to the caller when
 * tapped and then opened; the text view needs getInstance() as its movement method for taps to reach
 * the links.
 */
object LinkMovementHelper {

    fun getInstance(): MovementMethod = LinkMovementMethod.getInstance()

    fun buildLinkText(content: String?, onClick: (ClickableSpan) -> Unit): CharSequence {
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY))
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val link = object : URLSpan(span.url) {
                override fun onClick(widget: View) {
                    onClick(this)
                    super.onClick(widget)
                }
            }
            text.setSpan(link, text.getSpanStart(span), text.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.removeSpan(span)
        }
        return text
    }
}
