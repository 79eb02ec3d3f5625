/*
 * Subclasses the SmartRefresh classic footer only to recolor its title text with the
 * bw_color_8A000000 resource at construction.
 */
package com.cyvonia.basewallet.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.cyvonia.basewallet.R
import com.scwang.smart.refresh.footer.ClassicsFooter

/**
 * 无限加载footer
 */
class MyClassicsFooter @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null) : ClassicsFooter(context,attrs) {
    init {
        mTitleText.setTextColor(context.getColor(R.color.bw_color_8A000000))
    }
}
