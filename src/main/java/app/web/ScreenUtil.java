package app.web;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import app.util2.AppUtils;

public class ScreenUtil {
    public static final String saDpKey = "saDP";

    // 屏幕宽度初始值
    public static int cachedWidth = 0;
    // 屏幕高度初始值
    public static int cachedHeight = 0;


    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * Returns the screen height in pixels.
     *
     * @return the screen height in pixels.
     */
    public static int getScreenHeight() {
        // Read once and reused afterwards. A value of 0 or less means it has not been read yet.
        if (cachedHeight <= 0) {
            cachedHeight = AppUtils.getAppContext().getResources().getDisplayMetrics().heightPixels;
        }

        return cachedHeight;
    }


    /**
     * get actual sized of device without considering navigation bar
     *
     * @param context the context used to reach the window manager
     * @param getW    true:to get screen width, else get screen height
     * @return the width or height in pixels
     */
    public static int getDisplayDimension(Context context, boolean getW) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return getW ? outSize.x : outSize.y;
    }

    /**
     * Returns the screen width in pixels.
     *
     * @return the screen width in pixels.
     */
    public static int getScreenWidth() {
        if (cachedWidth <= 0) {
            cachedWidth = AppUtils.getAppContext().getResources().getDisplayMetrics().widthPixels;
        }
        return cachedWidth;
    }


    /**
     * Scale dp sized value by screen width.
     *
     * @param oriSize  the original size on the baseScreenWidth screen
     * @param baseSize the width in pixel to base on
     * @return scaled dp size
     */
    public static int scaleByScreenWidth(Context context, int oriSize, int baseSize) {
        // Multiplies before dividing to keep integer precision: 100 * 1080 / 360 = 300. A baseSize
        // of 0 throws ArithmeticException.
        int newSize = oriSize * ScreenUtil.getDisplayDimension(context, true) / baseSize;
        return newSize;
    }

}
