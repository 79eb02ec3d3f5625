// Stand-in for the COUI UI kit's COUIHintRedDot (OEM library, not served): a View drawn as a red dot while visible.
package com.coui.appcompat.reddot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class COUIHintRedDot extends View {
    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackground(dot);
    }

    /** The kit's dot style (1: a plain dot); this stand-in only draws the plain dot. */
    public void setPointMode(int mode) {
    }
}
