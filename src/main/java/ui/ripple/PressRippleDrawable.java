/*
 * Builds a ripple background whose press color comes from a theme attribute picked by API level,
 * with a transparent content layer and a RippleRadiusDrawable mask that fixes the ripple radius.
 * The two-argument constructor delegates with no text padding; the three-argument one applies
 * padding from dimension resources after the ripple is built.
 */
package ui.ripple;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.support.appcompat.R;

import app.ui.colors.ColorStates;
import app.ui.theme.ColorUtils;

public class PressRippleDrawable extends RippleDrawable {

    /**
     * API level from which the newer press-background attribute is read; below it the
     * ripple-specific press attribute is used.
     */
    public static final int MIN_SDK_PRESS_COLOR = 34;
    @ColorInt
    public static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");

    public PressRippleDrawable(@NonNull Context context, int radius) {
        this(context, radius, false);
    }

    public PressRippleDrawable(@NonNull Context context, int radius, boolean paddingForText) {
        // The two-state list pairs the themed press color with transparent; the transparent
        // ColorDrawable is the content layer and the RippleRadiusDrawable is the mask.
        super(ColorStates.createTwoStateColorList(ColorUtils.getAttrColor(context, getPressColorAttr()), TRANSPARENT_COLOR),
                new ColorDrawable(TRANSPARENT_COLOR), new RippleRadiusDrawable(radius));
        if (paddingForText) {
            applyTextPadding(context);
        }
    }

    public static int getPressColorAttr() {
        if (Build.VERSION.SDK_INT >= MIN_SDK_PRESS_COLOR) {
            return R.attr.couiColorPressBackground;
        } else {
            return R.attr.couiColorRipplePressBackground;
        }
    }

    /**
     * Final because the constructor calls it; the same horizontal offset goes on left and right
     * and the same vertical offset on top and bottom.
     */
    public final void applyTextPadding(Context context) {
        int paddingHorizontal = context.getResources().getDimensionPixelOffset(R.dimen.text_ripple_bg_padding_horizontal);
        int paddingVertical = context.getResources().getDimensionPixelOffset(R.dimen.text_ripple_bg_padding_vertical);
        this.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

}
