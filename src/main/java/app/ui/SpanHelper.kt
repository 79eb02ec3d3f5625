/*
 * Turns plain text into SpannableStrings in which chosen substrings act as tappable links.
 * buildLinkSpan marks one substring and buildAgreementSpan marks two. The nested ClickableSpan
 * classes run their callback on tap and draw the text in a theme blue without underline.
 */
package app.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.cyvonia.baseui.R as BaseRes
import com.support.appcompat.R

object SpanHelper {

    fun buildLinkSpan(
        context: Context, text: String, clickText: String, clickListener: () -> Unit
    ): SpannableString {
        val spannableString = SpannableString(text)
        // Only the first occurrence is linked, and a substring that is not found leaves the text
        // without spans. Example: text "Read the terms" with clickText "terms" gives start 9 and
        // end 14.
        val start = text.indexOf(clickText)
        if (start > -1) {
            val end: Int = start + clickText.length
            spannableString.setSpan(
                LinkSpan(clickListener, context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannableString
    }

    fun buildAgreementSpan(
        context: Context,
        agreeStatement: String,
        userCondition: String,
        userConditionListener: (() -> Unit)?,
        userPrivacy: String,
        userPrivacyListener: (() -> Unit)?
    ): SpannableString {
        val spannableString = SpannableString(agreeStatement)
        val conditionStart = agreeStatement.indexOf(userCondition)
        // The end is computed before the check, but the span is set only when the substring was
        // found. The privacy span follows the same rule, and each span covers only the first
        // occurrence.
        val conditionEnd: Int = conditionStart + userCondition.length
        val userConditionSpan = UserConditionSpan(userConditionListener,context)
        if (conditionStart > -1) {
            spannableString.setSpan(
                userConditionSpan, conditionStart, conditionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val privacyStart = agreeStatement.indexOf(userPrivacy)
        val privacyEnd: Int = privacyStart + userPrivacy.length
        val userPrivacySpan = UserPrivacySpan(userPrivacyListener,context)
        if (privacyStart != -1) {
            spannableString.setSpan(
                userPrivacySpan, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * This modifier makes LinkSpan private. LinkSpan takes its color from the support appcompat
     * resources, while the two public spans use the base UI theme blue.
     */
    private

    class LinkSpan(private val listener: () -> Unit, private val context: Context) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            listener()
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the default link color and underline first, and the two lines after it
            // override both.
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(context, R.color.coui_color_label_theme_blue)
            ds.isUnderlineText = false
        }
    }

    class UserConditionSpan(
        private val listener: (() -> Unit)?,
        private val context: Context
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A null listener makes the tap do nothing, while the text still looks like a link.
            listener?.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(context, BaseRes.color.color_theme_blue)
            ds.isUnderlineText = false
        }
    }

    class UserPrivacySpan(
        private val listener: (() -> Unit)?,
        private val context: Context
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener?.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(context, BaseRes.color.color_theme_blue)
            ds.isUnderlineText = false
        }
    }
}
