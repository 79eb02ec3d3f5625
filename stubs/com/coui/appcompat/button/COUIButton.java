// Stand-in for the COUI UI kit's COUIButton (OEM library, not served): an AppCompatButton that the
// drawable color fills as a rounded shape.
package com.coui.appcompat.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class COUIButton extends AppCompatButton {
    public COUIButton(Context context) {
        super(context);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A tint alone draws no fill on a button without a background (e.g. a dialog's text button). */
    public void setDrawableColor(int color) {
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(color);
        fill.setCornerRadius(getResources().getDisplayMetrics().density * 24);
        setBackground(fill);
        setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
