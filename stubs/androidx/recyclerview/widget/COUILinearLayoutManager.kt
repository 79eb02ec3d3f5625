// Stand-in for the COUI UI kit's COUILinearLayoutManager (OEM library, not served): a plain LinearLayoutManager.
package androidx.recyclerview.widget

import android.content.Context

open class COUILinearLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
) : LinearLayoutManager(context, orientation, reverseLayout)
