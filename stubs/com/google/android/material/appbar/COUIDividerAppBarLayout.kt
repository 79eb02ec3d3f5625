// Stand-in for the COUI UI kit's COUIDividerAppBarLayout (OEM library, not served): a plain Material AppBarLayout.
package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet

open class COUIDividerAppBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppBarLayout(context, attrs)
