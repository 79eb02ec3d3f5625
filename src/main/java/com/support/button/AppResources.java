/*
 * Holds integer identifiers for button dimensions and one string in nested holder classes, so
 * callers read them as AppResources.dimen.name or AppResources.string.name. Each field is a
 * public, non-final static int that its holder's static initializer assigns once, when that holder
 * class is first used.
 */
package com.support.button;

/**
 * This class contains all the Button res.
 */
public final class AppResources {

    public static final class dimen {
        /**
         * The private constructor keeps callers from creating instances, so the class serves only
         * as a namespace for its static fields.
         */
        private dimen() {
        }

        /**
         * These fields are not final, so they are not compile-time constants: they can't be switch
         * case labels, and a later assignment from any code would change what every reader sees.
         */
        public static int coui_btn_group_small_single_text_size;
        public static int coui_btn_group_small_text_size;
        public static int coui_btn_group_text_size;
        public static int coui_btn_padding_horizontal;
        public static int coui_double_btn_margin_top;
        public static int coui_double_btn_text_margin_top;
        public static int coui_horizontal_btn_margin;
        public static int coui_horizontal_btn_padding;
        public static int coui_horizontal_single_btn_margin;
        public static int coui_larger_btn_height;
        public static int coui_larger_btn_width;
        public static int coui_loading_btn_circle_radius;
        public static int coui_loading_btn_circle_spacing;
        public static int coui_medium_btn_height;
        public static int coui_medium_btn_min_width;
        public static int coui_medium_btn_width;
        public static int coui_single_larger_window_screen;
        public static int coui_small_btn_padding_horizontal;
        public static int coui_small_btn_padding_victical;
        public static int coui_small_single_btn_padding_horizontal;
        public static int coui_three_btn_text_margin_top;
        public static int coui_vertical_btn_margin_top;
        static {
            // Reading any dimen field first runs this block, so an ordinary read gets the number
            // assigned here instead of the default 0.
            coui_btn_group_small_single_text_size = 2131165543;
            coui_btn_group_small_text_size = 2131165544;
            coui_btn_group_text_size = 2131165545;
            coui_btn_padding_horizontal = 2131165548;
            coui_double_btn_margin_top = 2131165793;
            coui_double_btn_text_margin_top = 2131165794;
            coui_horizontal_btn_margin = 2131165928;
            coui_horizontal_btn_padding = 2131165929;
            coui_horizontal_single_btn_margin = 2131165930;
            coui_larger_btn_height = 2131165991;
            coui_larger_btn_width = 2131165992;
            coui_loading_btn_circle_radius = 2131166018;
            coui_loading_btn_circle_spacing = 2131166019;
            coui_medium_btn_height = 2131166056;
            coui_medium_btn_min_width = 2131166057;
            coui_medium_btn_width = 2131166058;
            coui_single_larger_window_screen = 2131166354;
            coui_small_btn_padding_horizontal = 2131166356;
            coui_small_btn_padding_victical = 2131166357;
            coui_small_single_btn_padding_horizontal = 2131166358;
            coui_three_btn_text_margin_top = 2131166434;
            coui_vertical_btn_margin_top = 2131166521;
        }
    }

    /**
     * Holds a single identifier and follows the same pattern as dimen: a private constructor plus
     * a static block that fills the field.
     */
    public static final class string {
        private string() {
        }

        public static int loading_button_dots;
        static {
            // Like the dimen values, this is not final, so it is not usable where Java requires a
            // constant expression.
            loading_button_dots = 2131886690;
        }
    }
}
