package com.cyvonia.home.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider after each RecyclerView item and reserves matching space for it: below the item
 * in a VERTICAL list, to its right in a HORIZONTAL one.
 */
public class WeItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    @NonNull
    public Drawable divider = new ShapeDrawable();
    public int dividerThickness = 1;
    @ColorInt
    public int dividerColor = 0;
    public int orientation = VERTICAL;
    public int dividerInsetStart = 0;
    public int dividerInsetEnd = 0;
    public boolean lastItemDecorated = true;
    /**
     * Scratch rect reused for every child on each draw pass, so no Rect is allocated per frame.
     */
    public final Rect decoratedBounds = new Rect();

    public WeItemDecoration(int orientation) {
        // Wraps the default drawable so it can be tinted before any color is set from outside.
        setDividerColor(dividerColor);
        // An argument other than HORIZONTAL or VERTICAL is ignored, which leaves the list
        // VERTICAL.
        setOrientation(orientation);
    }

    public final void drawForHorizontalOrientation(@NonNull Canvas canvas, @NonNull RecyclerView parent) {
        // Paired with restore() at the end so the padding clip does not leak into later drawing on
        // this canvas.
        canvas.save();
        final int top;
        final int bottom;
        // With clipToPadding, dividers span only the padded area and are clipped there, so items
        // scrolling under the padding do not paint over it.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(
                    parent.getPaddingLeft(),
                    top,
                    parent.getWidth() - parent.getPaddingRight(),
                    bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        // Horizontal dividers are inset from top and bottom only; layout direction does not affect
        // them.
        final int parentTop = top + dividerInsetStart;
        final int parentBottom = bottom - dividerInsetEnd;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (shouldDrawDivider(parent, child)) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                layoutManager.getDecoratedBoundsWithMargins(child, decoratedBounds);
                // The divider is drawn inside the item's right edge, in the space reserved by
                // getItemOffsets, and follows translationX during animations. With right 300 and
                // thickness 2 it covers 298 to 300.
                final int right = decoratedBounds.right + Math.round(child.getTranslationX());
                final int left = right - dividerThickness;
                divider.setBounds(left, parentTop, right, parentBottom);
                divider.draw(canvas);
            }
        }

        canvas.restore();
    }

    public final void drawForVerticalOrientation(
            @NonNull Canvas canvas, @NonNull RecyclerView parent) {
        canvas.save();
        final int end;
        final int start;
        if (parent.getClipToPadding()) {
            start = parent.getPaddingLeft();
            end = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(
                    start, parent.getPaddingTop(), end, parent.getHeight() - parent.getPaddingBottom());
        } else {
            start = 0;
            end = parent.getWidth();
        }
        // Bounds are absolute left and right, so in RTL the start inset is applied on the right
        // and the end inset on the left.
        final boolean isRtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL;
        final int absoluteStartInset = isRtl ? dividerInsetEnd : dividerInsetStart;
        final int absoluteEndInset = isRtl ? dividerInsetStart : dividerInsetEnd;
        final int parentStart = start + absoluteStartInset;
        final int parentEnd = end - absoluteEndInset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (shouldDrawDivider(parent, child)) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                layoutManager.getDecoratedBoundsWithMargins(child, decoratedBounds);
                // With bottom 500 and thickness 2 the divider covers 498 to 500, and translationY
                // keeps it moving with the item.
                final int bottom = decoratedBounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - dividerThickness;
                divider.setBounds(parentStart, top, parentEnd, bottom);
                divider.draw(canvas);
            }
        }

        canvas.restore();
    }

    @ColorInt
    public int getDividerColor() {
        return dividerColor;
    }

    @Px
    public int getDividerInsetEnd() {
        return dividerInsetEnd;
    }

    @Px
    public int getDividerInsetStart() {
        return dividerInsetStart;
    }

    /**
     * @return The divider's thickness.
     */
    @Px
    public int getDividerThickness() {
        return dividerThickness;
    }

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect,
            @NonNull View view,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {

        // The rect may hold values from an earlier item, so it is cleared before the optional
        // offset is set.
        outRect.set(0, 0, 0, 0);
        if (shouldDrawDivider(parent, view)) {
            if (orientation == VERTICAL) {
                // The offset equals the thickness so the divider drawn at the item's edge fits
                // exactly in the reserved space.
                outRect.bottom = dividerThickness;
            } else {
                outRect.right = dividerThickness;
            }
        }
    }

    /**
     * @return Either HORIZONTAL for a horizontal list, or VERTICAL for a vertical list.
     */
    public int getOrientation() {
        return orientation;
    }

    public boolean isLastItemDecorated() {
        return lastItemDecorated;
    }

    @Override
    public void onDraw(
            @NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Drawing needs getDecoratedBoundsWithMargins from the layout manager, so nothing is drawn
        // until one is set.
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == VERTICAL) {
            drawForVerticalOrientation(canvas, parent);
        } else {
            drawForHorizontalOrientation(canvas, parent);
        }
    }

    /**
     * Sets the divider color by tinting the divider drawable with it.
     *
     * @param color The color to use to draw the divider.
     */
    public void setDividerColor(@ColorInt int color) {
        dividerColor = color;
        divider = DrawableCompat.wrap(divider);
        DrawableCompat.setTint(divider, color);
    }

    /**
     * Sets the end inset for all dividers.
     *
     * @param insetEnd The end inset amount to apply for all dividers.
     */
    public void setDividerInsetEnd(@Px int insetEnd) {
        this.dividerInsetEnd = insetEnd;
    }

    /**
     * Sets the start inset for all dividers.
     *
     * @param insetStart The start inset amount to apply for all dividers.
     */
    public void setDividerInsetStart(@Px int insetStart) {
        this.dividerInsetStart = insetStart;
    }

    public void setDividerThickness(@Px int dividerThickness) {
        this.dividerThickness = dividerThickness;
    }

    public void setLastItemDecorated(boolean lastItemDecorated) {
        this.lastItemDecorated = lastItemDecorated;
    }

    /**
     * Sets the orientation for this divider. Other values are ignored.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            return;
        }
        this.orientation = orientation;
    }

    /**
     * Determines whether a divider should be drawn for an item.
     *
     * <p>The item must have an adapter position; the last item is only decorated if
     * {@link #isLastItemDecorated()} is true.
     *
     * @param parent The RecyclerView to which the ItemDecoration is applied.
     * @param child  The child belonging to the RecyclerView for which the decision is to be made.
     * @return true if a divider should be drawn for the view; otherwise, false.
     */
    public final boolean shouldDrawDivider(@NonNull RecyclerView parent, @NonNull View child) {
        // Items without an adapter position get no divider. With no adapter, no item counts as
        // last, so every positioned item is decorated.
        int childAdapterPosition = parent.getChildAdapterPosition(child);

        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        final boolean isLastItem =
                adapter != null && childAdapterPosition == adapter.getItemCount() - 1;

        return childAdapterPosition != RecyclerView.NO_POSITION
                && (!isLastItem || lastItemDecorated);
    }
}
