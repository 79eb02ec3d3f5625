/*
 * Mask drawable that pushes its public radius into the mask before every draw, so a changed radius
 * takes effect on the next draw.
 */
package ui.ripple;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import app.ui.mask.MaskDrawable;

/**
 * 修改水波纹的半径
 */
public class RippleRadiusDrawable extends MaskDrawable {

    public int radius;

    public RippleRadiusDrawable(int radius) {
        this.radius = radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        setMaskRadius(radius);
        super.draw(canvas);
    }
}
