package ui;

import android.widget.TextView;

import ui.ripple.RippleUtils;

/**
 * Look of clickable texts (a tool tip's dismiss text).
 */
public final class TextViewUtils {
    private TextViewUtils() {
    }

    /** A press ripple behind the text, padded around it, with corners of half the text size. */
    public static void applyStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        RippleUtils.setPressRippleWithPadding(textView, Math.round(textView.getTextSize() / 2), true);
    }
}
