// Stand-in for the COUI responsive-UI kit's config holder (OEM library, not served; its class and members carry the kit's shipped short names, which the callers use): the screen counts as unfolded from 600dp smallest width.
package com.coui.responsiveui.config

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class a_2 private constructor(context: Context?) {
    private val status = MutableLiveData(
        if ((context?.resources?.configuration?.smallestScreenWidthDp ?: 0) >= 600) UIConfig.Status.UNFOLD else UIConfig.Status.FOLD
    )

    /** The screen's fold state. */
    fun s(): LiveData<UIConfig.Status> = status

    companion object {
        @JvmStatic
        fun i(context: Context?): a_2 = a_2(context)
    }
}
