/*
 * Shows a blurred, saturation-adjusted backdrop under a solid color on API 31 and newer. When
 * enabled, the constructor builds a blur RenderEffect and a saturation ColorMatrixColorFilter into
 * the two fields. It then chains them so the filter acts on the blurred output, and passes the
 * result to OplusViewBackgroundRenderEffect for this view. When disabled, no effect is built and
 * the view only paints backgroundColor.
 */
package com.cyvonia.cardpack.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.RequiresApi;

import com.oplus.view.OplusViewBackgroundRenderEffect;

//模糊背景view
@RequiresApi(31)
@SuppressLint("ViewConstructor")
public class BackdropBlurView extends View {
    /**
     * Fixed at construction; false skips every effect step.
     */
    public final boolean enabled;
    public ColorMatrixColorFilter colorFilter = null;
    public RenderEffect blurEffect = null;
    @ColorInt
    public final int backgroundColor;

    /**
     * Saturation 1 keeps colors unchanged and 0 gives greyscale; a radius of 25 blurs 25 pixels
     * both ways.
     */
    public BackdropBlurView(Context context, @FloatRange(from = 0.0, to = 10.0) float saturation, @FloatRange(from = 0.1, to = 300.0) float radius, @ColorInt int backgroundColor, boolean enabled) {
        super(context);
        this.backgroundColor = backgroundColor;
        this.enabled = enabled;
        if (enabled) {
            setBlurRadius(radius);
            setSaturation(saturation);
            // Runs after both setters, since it returns silently if either argument is null.
            applyColorFilterEffect(colorFilter, blurEffect);
        }
        animate().setInterpolator(new DecelerateInterpolator(2.0F));
    }

    private void setBlurRadius(float radius) {
        if (enabled) {
            blurEffect = RenderEffect.createBlurEffect(radius, radius, null, Shader.TileMode.MIRROR);
        }
    }

    private void setSaturation(float saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        this.colorFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    public final void applyColorFilterEffect(ColorMatrixColorFilter colorFilter, RenderEffect blurEffect) {
        RenderEffect colorFilterRenderEffect;
        if (enabled) {
            if (blurEffect == null || colorFilter == null) {
                return;
            }
            colorFilterRenderEffect = RenderEffect.createColorFilterEffect(colorFilter, blurEffect);
            // Errors from the helper are only logged, leaving the view unblurred but still drawing
            // its color.
            try {
                OplusViewBackgroundRenderEffect.setBackgroundRenderEffect(colorFilterRenderEffect, this);
            } catch (Exception e) {
                Log.e("BackdropBlurView", "e ===> " + e.getMessage());
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
    }
}
