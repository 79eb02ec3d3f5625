// Stand-in for the COUI UI kit's COUIPageIndicator (OEM library, not served): a plain View that
// takes the pager's callbacks (the kit draws a dot a page).
package com.coui.appcompat.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class COUIPageIndicator extends View {
    public COUIPageIndicator(Context context) {
        super(context);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }

    public void onPageScrollStateChanged(int state) {
    }
}
