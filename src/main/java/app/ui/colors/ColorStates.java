/*
 * Builds ColorStateLists for enabled/disabled and pressed/selected coloring from raw color ints.
 */
package app.ui.colors;

import android.content.res.ColorStateList;

public class ColorStates {
    /**
     * An empty state set matches every state, so it serves as the catch-all last row.
     */
    public static final int[] EMPTY_STATES;

    public static ColorStateList createTwoStateColorList(int normalColor, int disabledColor) {
        int[][] states = {{-android.R.attr.state_enabled}, EMPTY_STATES};
        int[] colors = {disabledColor, normalColor};
        return new ColorStateList(states, colors);
    }

    public static ColorStateList createPressedColorList(int normalColor, int disabledColor, int pressDownColor, int pressedColor) {
        // ColorStateList uses the first matching row, so an enabled view that is both selected and
        // pressed gets pressDownColor, and any view that is not enabled gets disabledColor.
        int[][] states = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled, android.R.attr.state_selected}, {android.R.attr.state_enabled, android.R.attr.state_pressed}, EMPTY_STATES};
        int[] colors = {disabledColor, pressDownColor, pressedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    static {
        EMPTY_STATES = new int[]{};
    }
}
