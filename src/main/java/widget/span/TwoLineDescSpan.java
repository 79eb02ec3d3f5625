/*
 * Replacement span that draws two texts stacked in place of the spanned characters, a primary line
 * above a smaller secondary line. The constructor sizes both paints from dimension resources
 * scaled by the font scale. It measures each text and ellipsizes any text wider than maxWidth, so
 * primaryWidth and secondaryWidth hold the final widths. getSize reports the wider of the two.
 * draw places the wider line at the start and shifts the narrower one by half the width
 * difference, which centers it under or over the wider line.
 */
package widget.span;

import fontscale.FontScaleUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.support.appcompat.R;

public class TwoLineDescSpan extends ReplacementSpan {
    public String primaryText;
    public String secondaryText;
    public int maxWidth;
    /**
     * Pixel width of primaryText as measured after any truncation; secondaryWidth is the same for
     * secondaryText.
     */
    public int primaryWidth;
    public int secondaryWidth;
    public TextPaint primaryPaint;
    public TextPaint secondaryPaint;
    public int endPadding;
    public int topMargin;
    public Context context;
    public int textColor;
    public boolean isRtl;
    public int gap;

    public TwoLineDescSpan(Context context, String primaryText, String secondary, int maxWidth,
                           int gap, int endPadding, int textColor, Paint paint, boolean isRtl) {
        this.primaryText = primaryText;
        this.secondaryText = secondary;
        this.maxWidth = maxWidth;
        // A negative gap is clamped to 0.
        if (gap < 0) {
            this.gap = 0;
        } else {
            this.gap = gap;
        }
        this.context = context;
        this.endPadding = endPadding;
        this.textColor = textColor;
        this.isRtl = isRtl;
        // A copy is made so that the size and color set later do not change the caller's paint.
        primaryPaint = new TextPaint(paint);
        // Order matters: truncateTexts compares against the widths that initPaints measures, which
        // are 0 before initPaints runs.
        initPaints();
        truncateTexts();
    }

    public final int getSpacing() {
        float blank = primaryPaint.measureText(" ");
        // The cast applies before the division, so a blank of 9.6 px gives 9 / 2 = 4 in integer
        // arithmetic.
        return (int) blank / 2;
    }

    public final int getWidthDiff() {
        // Half the gap between the two widths; for example, widths 120 and 80 give 20.
        return Math.abs(primaryWidth - secondaryWidth) / 2;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        // Ignores the given range and paint and always returns the precomputed two-line width.
        return getTotalWidth();
    }

    public final String ellipsize(String text, int maxWidth, TextPaint paint) {

        // Null or empty text, or a negative width, gives "", which then measures as 0.
        if (TextUtils.isEmpty(text) || maxWidth < 0) {
            return "";
        }

        // Lays the text out as a single line of maxWidth with end ellipsizing and returns the
        // layout's text as a String.
        CharSequence tmpText = StaticLayout.Builder.obtain(
                        text,
                        0, text.length(), paint, maxWidth)
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build().getText();

        return tmpText.toString();
    }

    public final int getTotalWidth() {
        // When either text is empty the span reports zero width.
        if (TextUtils.isEmpty(secondaryText) || TextUtils.isEmpty(primaryText)) {
            return 0;
        } else {
            return Math.max(secondaryWidth, primaryWidth);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetricsInt secondaryFm = secondaryPaint.getFontMetricsInt();
        Paint.FontMetricsInt primaryFm = primaryPaint.getFontMetricsInt();
        // Lifts the primary baseline above y by half of the secondary line height plus topMargin.
        // For example, descent 5, ascent -15, leading 0 and topMargin 4 give (5+15+0+4)/2 = 12, so
        // primaryY = y-12.
        int primaryY = (int) (y - (secondaryFm.descent - secondaryFm.ascent
                + secondaryFm.leading + topMargin) / 2);
        // Places the secondary baseline below the primary line. Continuing the example with a
        // primary bottom of 6: secondaryY = y-12+6+0+15+4 = y+13.
        int secondaryY = (int) (primaryY + primaryFm.bottom + secondaryFm.leading
                + Math.abs(secondaryFm.ascent) + topMargin);
        int spacing = getSpacing();
        int widthDiff = getWidthDiff();

        // Shifts the start by spacing pixels: left of x in left-to-right text and right of x in
        // right-to-left text.
        float startX = x - (isRtl ? -spacing : spacing);

        // With equal widths the else branch runs and widthDiff is 0, so both lines start at
        // startX.
        if ((primaryWidth > secondaryWidth)) {
            canvas.drawText(primaryText, startX, primaryY, primaryPaint);
            canvas.drawText(secondaryText, startX + widthDiff,
                    secondaryY, secondaryPaint);
        } else {
            canvas.drawText(primaryText, startX + widthDiff,
                    primaryY, primaryPaint);
            canvas.drawText(secondaryText, startX,
                    secondaryY, secondaryPaint);
        }
    }

    public final void truncateTexts() {
        // The secondary and primary texts are truncated independently, each against the same
        // maxWidth.
        boolean secondaryLargerThanMax = secondaryWidth > maxWidth;
        if (secondaryLargerThanMax) {
            secondaryText = ellipsize(secondaryText, maxWidth, secondaryPaint);
            secondaryWidth = (int) secondaryPaint.measureText(secondaryText);
        }
        boolean primaryLargerThanMax = primaryWidth > maxWidth;
        if (primaryLargerThanMax) {
            primaryText = ellipsize(primaryText, maxWidth, primaryPaint);
            primaryWidth = (int) primaryPaint.measureText(primaryText);
        }
    }

    public final void initPaints() {
        // Both text sizes come from dimension resources scaled by the configuration font scale
        // through FontScaleUtil.
        float scale = context.getResources().getConfiguration().fontScale;
        int baseTextSize = context.getResources()
                .getDimensionPixelSize(R.dimen.coui_btn_desc_text_size);
        int baseSecondaryText = context.getResources()
                .getDimensionPixelSize(R.dimen.coui_btn_desc_sub_text_size);
        int primaryTextSize = (int) FontScaleUtil.getScaledSize(baseTextSize,
                scale, 2);
        int secondaryTextSize = (int) FontScaleUtil.getScaledSize(baseSecondaryText,
                scale, 2);
        primaryPaint.setTextSize(primaryTextSize);
        primaryPaint.setColor(textColor);
        // The secondary paint copies the primary paint's settings, such as typeface and color, and
        // then overrides only the size.
        secondaryPaint = new TextPaint(primaryPaint);

        secondaryPaint.setTextSize(secondaryTextSize);
        secondaryPaint.setColor(textColor);
        secondaryWidth = (int) secondaryPaint.measureText(secondaryText);
        primaryWidth = (int) primaryPaint.measureText(primaryText);
        // topMargin enters both baseline calculations in draw.
        topMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.coui_btn_desc_top_margin);

    }
}
