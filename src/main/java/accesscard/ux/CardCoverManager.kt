/*
 * Contract for binding a cover resource to views and reading cover colours.
 */
package accesscard.ux

import android.widget.ImageView
import android.widget.TextView

interface CardCoverManager {
    fun bindCover(coverRes: Int, tv: TextView, iv: ImageView)
    fun getCoverColor(coverRes: Int?): Int
    fun getCoverResList(): List<Int>
}
