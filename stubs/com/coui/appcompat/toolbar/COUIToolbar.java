// Stand-in for the COUI UI kit's COUIToolbar (OEM library, not served): a plain AppCompat Toolbar.
package com.coui.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;
import android.widget.TextView;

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

    private boolean titleCenterStyle;
    private float titleTextSize;

    /** The kit centres the title in this style; the plain toolbar keeps its title where it is. */
    public void setIsTitleCenterStyle(boolean centered) {
        titleCenterStyle = centered;
    }

    public boolean getIsTitleCenterStyle() {
        return titleCenterStyle;
    }

    /** The title's text size in sp (0: the theme's). */
    public void setTitleTextSize(float sp) {
        titleTextSize = sp;
        applyTitleTextSize();
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        applyTitleTextSize();
    }

    private void applyTitleTextSize() {
        if (titleTextSize <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText() == getTitle()) {
                ((TextView) child).setTextSize(titleTextSize);
            }
        }
    }
}
