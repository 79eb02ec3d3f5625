// Stand-in for the COUI UI kit's COUIBottomSheetDialogFragment (OEM library, not served):
// Material's BottomSheetDialogFragment under the kit's name.
package com.coui.appcompat.panel

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class COUIBottomSheetDialogFragment : BottomSheetDialogFragment()
