// Stand-in for the COUI UI kit's COUIHintRedDot (OEM library, not served): a plain View (the dot).
package com.coui.appcompat.reddot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class COUIHintRedDot extends View {
    public COUIHintRedDot(Context context) {
        super(context);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The kit's dot style; the plain stand-in ignores it (its visibility stays the layout's). */
    public void setPointMode(int mode) {
    }
}
