/*
 * Paint subclass whose setAlpha clamps the value to 0–255. Below Android R it writes the alpha
 * into the top byte of the color instead of calling super. setTextLocales ignores its argument.
 */
package app.paint;

import androidx.core.math.MathUtils;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

/**
 * <p>Describe: 适配android11 paint setAlpha</p>
 */
public class AlphaPaint extends Paint {

    public AlphaPaint() {
        super();
    }

    public AlphaPaint(int flags) {
        super(flags);
    }

    /**
     * Uses the implicit no-argument super constructor, so only the default flags apply.
     */
    public AlphaPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public AlphaPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            // Example: color 0x80FF0000 with alpha 300 is clamped to 255 and becomes 0xFFFF0000.
            // Alpha -5 becomes 0, giving 0x00FF0000.
            color = (color & 0x00FFFFFF) | (MathUtils.clamp(alpha, 0, 255) << 24);
            setColor(color);
        } else {
            super.setAlpha(MathUtils.clamp(alpha, 0, 255));
        }
    }

    // 忽略文字 locale 设置
    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
    }

}
