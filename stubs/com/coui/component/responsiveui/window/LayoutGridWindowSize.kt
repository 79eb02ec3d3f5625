// Stand-in for the COUI responsive-UI kit's LayoutGridWindowSize (OEM library, not served): a window size in pixels.
package com.coui.component.responsiveui.window

data class LayoutGridWindowSize(val width: Int, val height: Int)
