// Stand-in for the UI kit's tool-tip popup (OEM library, not served; it stands under this name in the code):
// a PopupWindow with one text, shown beside an anchor view.
package tooltip

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

class AppConfig(context: Context) : PopupWindow(
    TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
) {
    /** Whether the tip points at its anchor; the plain popup draws no arrow. */
    var isArrowVisible = false

    var text: CharSequence?
        get() = (contentView as TextView).text
        set(value) {
            (contentView as TextView).text = value
        }

    init {
        isOutsideTouchable = true
    }

    /** Shows the tip over [anchor]; [direction] 4 places it above the anchor, others below. */
    fun show(anchor: View?, direction: Int) {
        anchor ?: return
        if (direction == 4) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            showAsDropDown(anchor, 0, -(anchor.height + contentView.measuredHeight), Gravity.CENTER_HORIZONTAL)
        } else {
            showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL)
        }
    }
}
