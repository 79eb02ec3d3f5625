// Stand-in for the OEM UI kit's tooltip popup (not served): a PopupWindow that shows the
// configured text next to an anchor view.
package tooltip

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** The tooltip's content: its text and text color. */
class TooltipConfig private constructor(val content: CharSequence?) {
    var textColor: Int? = null
        private set

    fun setTextColor(color: Int) {
        textColor = color
    }

    class Builder {
        private var content: CharSequence? = null

        fun setContent(content: CharSequence?): Builder = apply { this.content = content }

        fun build(): TooltipConfig = TooltipConfig(content)
    }
}

/** [type] is the kit's style number; [show]'s flags pick the kit's placement: shown below here. */
class TooltipPopup(context: Context, type: Int, config: TooltipConfig) :
    PopupWindow(context) {

    private val textView = TextView(context).apply {
        text = config.content
        config.textColor?.let { setTextColor(it) }
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    init {
        contentView = textView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun setBackgroundColor(color: Int) {
        setBackgroundDrawable(ColorDrawable(color))
    }

    /** The kit draws an arrow towards the anchor; none here. */
    fun setShowArrow(show: Boolean) {
    }

    fun setDismissOnTouchOutside(dismiss: Boolean) {
        isOutsideTouchable = dismiss
        isFocusable = dismiss
    }

    fun show(anchor: View, flags: Int) {
        showAsDropDown(anchor)
    }
}
