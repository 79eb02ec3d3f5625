// Stand-in for the COUI UI kit's COUIBottomSheetDialog (OEM library, not served): Material's
// BottomSheetDialog under the kit's name.
package com.coui.appcompat.panel

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

open class COUIBottomSheetDialog @JvmOverloads constructor(context: Context, theme: Int = 0) :
    BottomSheetDialog(context, theme)
