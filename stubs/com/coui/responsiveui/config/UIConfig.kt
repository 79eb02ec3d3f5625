// Stand-in for the COUI responsive-UI kit's UIConfig (OEM library, not served): the fold state of the screen.
package com.coui.responsiveui.config

class UIConfig {
    enum class Status {
        FOLD,
        UNFOLD,
    }
}
