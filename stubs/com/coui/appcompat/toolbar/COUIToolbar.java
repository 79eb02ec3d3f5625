// Stand-in for the COUI UI kit's COUIToolbar (OEM library, not served): a plain AppCompat Toolbar.
package com.coui.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The kit centres the title in this style; the plain toolbar keeps its title where it is. */
    public void setIsTitleCenterStyle(boolean centered) {
    }
}
