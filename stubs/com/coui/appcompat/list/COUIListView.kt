// Stand-in for the COUI UI kit's COUIListView (OEM library, not served): a plain ListView.
package com.coui.appcompat.list

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

open class COUIListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ListView(context, attrs)
