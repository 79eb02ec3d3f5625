// Stand-in for the COUI responsive-UI kit's MarginType (OEM library, not served): the two page margins, in dp.
package com.coui.component.responsiveui.layoutgrid

enum class MarginType(val dp: Int) {
    MARGIN_SMALL(16),
    MARGIN_LARGE(24),
}
