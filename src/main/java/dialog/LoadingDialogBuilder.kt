package dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * Loading dialog: a spinner beside the title text. create(), build() and show() show it and give
 * it back; titleView() is the text view, so the title can be changed while it shows.
 */
class LoadingDialogBuilder(private val context: Context, private val title: CharSequence?) {

    private var titleView: TextView? = null

    fun titleView(): TextView? = titleView

    fun create(): AlertDialog {
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val text = TextView(context).apply {
            text = title
            setPadding(padding, 0, 0, 0)
        }
        titleView = text
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(text)
        }
        return AlertDialog.Builder(context).setView(content).show()
    }

    fun build(): AlertDialog = create()

    fun show(): AlertDialog = create()
}
