package util

import android.graphics.Color

/**
 * True for white and near-white colors: every RGB channel at 0xF0 or more (alpha is ignored).
 */
fun isWhiteColor(color: Int): Boolean =
    Color.red(color) >= 0xF0 && Color.green(color) >= 0xF0 && Color.blue(color) >= 0xF0
