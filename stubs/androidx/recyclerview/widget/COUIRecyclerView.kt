// Stand-in for the COUI UI kit's COUIRecyclerView (OEM library, not served): a plain RecyclerView; rows may describe their divider, which is not drawn here.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet

open class COUIRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    /** A row's divider: whether it shows and its insets. */
    interface ICOUIDividerDecorationInterface {
        fun drawDivider(): Boolean

        fun getDividerStartInset(): Int

        fun getDividerEndInset(): Int
    }

    /** The kit's press highlight on pointer down; a plain RecyclerView has none. */
    fun setEnablePointerDownAction(enable: Boolean) {
    }
}
