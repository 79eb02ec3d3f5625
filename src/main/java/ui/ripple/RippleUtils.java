/*
 * Static helpers that install view backgrounds: a plain filled layer background, a
 * PressRippleDrawable with or without text padding, and a ripple resource whose gradient layers
 * get a given corner radius. The view-taking methods return silently when the view is null.
 */
package ui.ripple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.annotation.DrawableRes;

import app.ui.background.GradientBackground;
import app.ui.background.LayerBackground;
import app.ui.darkmode.DarkModeUtil;

public class RippleUtils {

    public static void setRippleBackground(View view, int backgroundColor) {
        if (view == null) {
            return;
        }
        GradientBackground gradientBackground = new GradientBackground(view.getContext());
        gradientBackground.setFillColor(backgroundColor);
        Drawable[] layersDrawables = {gradientBackground};
        LayerBackground background = new LayerBackground(layersDrawables);

        view.setBackground(background);
        // Force dark is turned off for this view so the system does not recolor the chosen fill in
        // dark mode.
        DarkModeUtil.setForceDarkAllow(view, false);
    }


    public static void setPressRipple(View view, int radius) {
        if (view == null) {
            return;
        }
        view.setBackground(new PressRippleDrawable(view.getContext(), radius));

    }

    public static void setPressRippleWithPadding(View view, int radius, boolean padding) {
        if (view == null) {
            return;
        }
        view.setBackground(new PressRippleDrawable(view.getContext(), radius, padding));

    }

    public static void setRippleRadius(RippleDrawable drawable, int radius) {
        drawable.setRadius(radius);
    }

    public static Drawable getRippleDrawable(Context context, @DrawableRes int rippleDrawableId, int corner) {
        Drawable drawable = context.getDrawable(rippleDrawableId);
        if (drawable instanceof RippleDrawable) {
            // mutate() keeps the corner change from reaching other drawables loaded from the same
            // resource, which share constant state.
            RippleDrawable ripple = (RippleDrawable) drawable.mutate();
            for (int i = 0; i < ripple.getNumberOfLayers(); i++) {
                Drawable layer = ripple.getDrawable(i);
                // Only GradientDrawable layers get the corner radius; other layers, and drawables
                // that are not ripples, are returned unchanged.
                if (layer instanceof GradientDrawable) {
                    ((GradientDrawable) layer).setCornerRadius(corner);
                }
            }
        }
        return drawable;
    }
}
