// Stand-in for the COUI UI kit's COUIPageIndicator (OEM library, not served): a row of dots, the
// selected page's dot opaque.
package com.coui.appcompat.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUIPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotsCount;
    private int current;

    public COUIPageIndicator(Context context) {
        super(context);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDotsCount(int count) {
        dotsCount = count;
        invalidate();
    }

    public int getDotsCount() {
        return dotsCount;
    }

    public void setCurrentPosition(int position) {
        current = position;
        invalidate();
    }

    public int getCurrentPosition() {
        return current;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        setCurrentPosition(position);
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotsCount <= 0) {
            return;
        }
        float radius = getHeight() / 2f;
        float step = radius * 3;
        float start = (getWidth() - step * (dotsCount - 1)) / 2f;
        for (int i = 0; i < dotsCount; i++) {
            paint.setAlpha(i == current ? 255 : 80);
            canvas.drawCircle(start + i * step, radius, radius, paint);
        }
    }
}
