// Stand-in for the COUI UI kit's COUIBottomSheetDialog (OEM library, not served): Material's
// BottomSheetDialog under the kit's name.
package com.coui.appcompat.panel

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

open class COUIBottomSheetDialog @JvmOverloads constructor(context: Context, theme: Int = 0) :
    BottomSheetDialog(context, theme) {

    /** The kit's drag handle; Material's sheet shows none, so this view is never attached. */
    private val dragHandle: View by lazy { View(context) }

    /** The kit's panel container (h1): here the dialog itself, holding the drag view. */
    fun h1(): COUIBottomSheetDialog = this

    fun getDragView(): View = dragHandle
}
