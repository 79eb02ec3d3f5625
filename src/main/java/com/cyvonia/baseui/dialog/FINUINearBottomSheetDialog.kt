/*
 * Bottom sheet dialog that, right after the parent shows it, passes its window to
 * NavigationBarAdapter.applyTranslucentNavigationBar.
 */
package com.cyvonia.baseui.dialog

import android.content.Context
import com.coui.appcompat.panel.COUIBottomSheetDialog
import app.util6.NavigationBarAdapter

class FINUINearBottomSheetDialog(cxt: Context, theme: Int) : COUIBottomSheetDialog(cxt, theme) {

    override fun show() {
        super.show()
        NavigationBarAdapter.applyTranslucentNavigationBar(window)
    }
}
