/*
 * Renders a window in greyscale by giving its decor view a hardware layer whose paint uses a
 * zero-saturation colour matrix. Dialogs are greyed only when the config switch reads false, and
 * its default is true. Activities are always greyed.
 */
package app.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;

import config.ConfigStore;
import app.util2.AppUtils;

public class GreyscaleUtil {

    public static String GREY_SWITCH_KEY = "change.grey.with.one.key.close";

    public static void applyGreyscaleToDialog(Dialog dialog) {
        Context context = AppUtils.getAppContext();
        boolean close = ConfigStore.getBoolean(context, GREY_SWITCH_KEY, true);
        if (!close) {
            applyGreyscaleToWindow(dialog.getWindow());
        }
    }

    public static void applyGreyscaleToActivity(Activity activity) {
        applyGreyscaleToWindow(activity.getWindow());
    }

    public static void applyGreyscaleToWindow(Window window) {
        Paint grayPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 collapses every colour to its grey level; the filter only takes effect
        // through the layer paint set below.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        grayPaint.setColorFilter(f);
        window.getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
    }

}
