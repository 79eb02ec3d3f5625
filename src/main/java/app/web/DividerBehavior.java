/*
 * Maps a range value from a shared, lazily created instance onto a divider view's alpha or width.
 * setLineAlpha clamps the input to 0..30 and sets alpha to range/30. setLineWidth clamps to 182
 * and narrows the view by up to 72 px on each side. Both write the shared currentRange field, so
 * it holds the last call's clamped value.
 */
package app.web;

import android.view.View;
import android.view.ViewGroup;

import app.util6.Logger;

public class DividerBehavior {
    public String logTag = "DividerBehaviorUtil";

    public volatile static DividerBehavior instance;

    public int maxLineRange = 60;

    /**
     * Computed once from the initializer above, giving 30; changing maxLineRange later does not
     * update it.
     */
    public int halfMaxRange = maxLineRange / 2;

    public int currentRange = 0;

    /**
     * Read once when the singleton is constructed and reused for every width calculation.
     */
    public int screenWidth = ScreenUtil.getScreenWidth();

    public static DividerBehavior getInstance() {
        if (instance == null) {
            synchronized (DividerBehavior.class) {
                if (instance == null) {
                    instance = new DividerBehavior();
                }
            }
        }
        return instance;
    }

    // 1表示完全显示,0表示完全消失,范围上限为halfMaxRange
    public void setLineAlpha(View dividerView, int dividerLineRange) {
        if (dividerView != null) {
            if (dividerLineRange > halfMaxRange) {
                currentRange = halfMaxRange;
            } else if (dividerLineRange < 0) {
                currentRange = 0;
            } else {
                currentRange = dividerLineRange;
            }
            // For example, input 15 stays 15 and gives alpha 0.5, input 45 clamps to 30 and gives
            // 1, and -3 clamps to 0.
            float alpha = (float) Math.abs(currentRange) / halfMaxRange;
            Logger.info(logTag, "dividerLineRange == " + alpha);
            dividerView.setAlpha(alpha);
        }
    }

    // 1表示完全显示,0表示完全消失,最大范围182,width随之逐渐变宽
    public void setLineWidth(View dividerView, int dividerLineRange) {
        if (dividerView != null) {
            if (dividerLineRange > 182) {
                currentRange = 182;
            } else if (dividerLineRange < halfMaxRange) {
                currentRange = 0;
            } else {
                currentRange = dividerLineRange;
            }
            float alpha = (float) Math.abs(currentRange) / 182;
            Logger.info(logTag, "dividerLineWidth == " + alpha);

            // The view must already have layout params, because the width is written straight into
            // them.
            ViewGroup.LayoutParams layoutParams = dividerView.getLayoutParams();
            // At alpha 0 the view is 144 px narrower than the screen, and at alpha 1 it is full
            // width; range 91 gives alpha 0.5 and screenWidth - 72.
            layoutParams.width = (int) (screenWidth - 2 * 72 * (1 - alpha));
            Logger.info(logTag, "mDividerParams.width == " + layoutParams.width);
            dividerView.setLayoutParams(layoutParams);
        }
    }
}
