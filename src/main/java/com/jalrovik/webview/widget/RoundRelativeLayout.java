/*
 * A RelativeLayout that clips its children, and optionally its own background, to its bounds with
 * only the top corners rounded. Radius and clipBackground come from layout attributes, defaulting
 * to 0 and true, and bounds are updated in onSizeChanged. draw clips the view itself only while
 * clipBackground is set, and dispatchDraw always clips the children to the same path.
 * drawRoundedLayer and drawMaskedLayer mask instead by drawing into an offscreen layer and then
 * painting the path with DST_IN.
 */
package com.jalrovik.webview.widget;

import app.util6.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrovik.webview.R;
public class RoundRelativeLayout extends RelativeLayout {

    /**
     * Reused for every draw and reset inside buildClipPath, so there is no allocation per frame.
     */
    public Path clipPath;
    public Paint paint;
    public float radius;
    public RectF bounds;
    public boolean clipBackground;

    /**
     * The lint check is suppressed because drawClippedSelf calls super.draw on both branches.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        drawClippedSelf(canvas);
    }

    public final void drawClippedSelf(Canvas canvas) {
        if (clipBackground) {
            canvas.save();
            canvas.clipPath(buildClipPath());
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    public RoundRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A radius of 0 gives square corners, so the clip then equals the plain bounds.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCoordinatorLayout);
        radius = typedArray.getDimension(R.styleable.RoundCoordinatorLayout_rlRadius, 0);
        clipBackground = typedArray.getBoolean(R.styleable.RoundCoordinatorLayout_rlClipBackground, true);
        typedArray.recycle();
        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        // DST_IN keeps the already-drawn pixels only where the path is painted, so content outside
        // the rounded shape becomes transparent in the layer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A drawing failure is logged and swallowed, so the children may be missing for that frame
        // rather than crashing the app.
        try {
            drawClippedChildren(canvas);
        } catch (Exception ex) {
            Logger.logError("TAG", "draw exception=" + ex.getLocalizedMessage());
        }
    }

    public final void drawRoundedLayer(Canvas canvas) {
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(buildClipPath(), paint);
        canvas.restore();
    }

    public final void drawClippedChildren(Canvas canvas) {
        canvas.save();
        canvas.clipPath(buildClipPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public final void drawMaskedLayer(Canvas canvas) {
        if (clipBackground) {
            canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.drawPath(buildClipPath(), paint);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    // Only the top corners are rounded.
    public final Path buildClipPath() {
        clipPath.reset();
        // The radii array holds x and y pairs for top-left, top-right, bottom-right and
        // bottom-left; a radius of 16 gives 16 on both top corners and 0 below.
        clipPath.addRoundRect(bounds, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        return clipPath;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change, bounds is an empty rectangle, so clipping to it would hide
        // all content.
        bounds.set(0, 0, w, h);
    }

    public void setRadius(float radius) {
        // Turns off background clipping while the children stay clipped; postInvalidate lets this
        // be called from any thread.
        clipBackground = false;
        this.radius = radius;
        postInvalidate();
    }
}
