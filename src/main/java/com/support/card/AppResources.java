/*
 * Groups integer identifiers for card attributes, dimensions, drawables, view ids and layouts into
 * nested holder classes, and adds styleable arrays that pair attribute identifiers with index
 * fields. Every holder has a private constructor and sets its public, non-final static fields in a
 * static initializer that runs when the holder is first touched. The styleable arrays reuse the
 * same numbers found in attr, so the two holders must stay in step whenever an attribute is added
 * or renumbered.
 */
package com.support.card;

/**
 * This class contains all the card res.
 */
public final class AppResources {

    /**
     * Each value here also appears as an element of a styleable array below, so changing one
     * requires changing the matching array element as well.
     */
    public static final class attr {
        private attr() {
        }

        public static int entranceCardType;
        public static int instructionCardType;
        public static int showSummary;
        public static int tintIcon;

        static {
            // These are the numbers that styleable copies into its arrays; for example,
            // showSummary's value sits at index 1 of COUICardEntrancePreference.
            entranceCardType = 2130969722;
            instructionCardType = 2130969948;
            showSummary = 2130970515;
            tintIcon = 2130970850;
        }
    }

    /**
     * Dimension identifiers for card buttons, entrance cards and instruction cards; they are plain
     * ints, not sizes, and are not final.
     */
    public static final class dimen {
        private dimen() {
        }

        public static int coui_component_card_button_first_top_margin;
        public static int coui_component_card_button_horizontal_margin_inner;
        public static int coui_component_card_button_horizontal_margin_outer;
        public static int coui_component_card_button_last_bottom_margin;
        public static int coui_component_card_entrance_large_horizontal_margin;
        public static int coui_component_card_entrance_large_top_margin;
        public static int coui_component_card_entrance_last_bottom_margin;
        public static int coui_component_card_entrance_small_horizontal_margin_inner;
        public static int coui_component_card_entrance_small_horizontal_margin_outer;
        public static int coui_component_card_entrance_small_top_margin_first;
        public static int coui_component_card_entrance_small_top_margin_other;
        public static int coui_component_card_instruction_anim_margin_end;
        public static int coui_component_card_instruction_content_fading_edge_length;
        public static int coui_component_card_instruction_content_height_complete;
        public static int coui_component_card_instruction_content_height_part;
        public static int coui_component_card_instruction_divider_width;
        public static int coui_component_card_instruction_margin_horizontal;
        public static int coui_component_card_instruction_summary_margin_top_large;
        public static int coui_component_card_instruction_summary_margin_top_small;

        static {
            // Assigned once on first access to dimen; until this block runs a field holds 0, which
            // ordinary reads never observe because reading the field starts the initializer.
            coui_component_card_button_first_top_margin = 2131165649;
            coui_component_card_button_horizontal_margin_inner = 2131165650;
            coui_component_card_button_horizontal_margin_outer = 2131165651;
            coui_component_card_button_last_bottom_margin = 2131165652;
            coui_component_card_entrance_large_horizontal_margin = 2131165653;
            coui_component_card_entrance_large_top_margin = 2131165654;
            coui_component_card_entrance_last_bottom_margin = 2131165655;
            coui_component_card_entrance_small_horizontal_margin_inner = 2131165656;
            coui_component_card_entrance_small_horizontal_margin_outer = 2131165657;
            coui_component_card_entrance_small_top_margin_first = 2131165658;
            coui_component_card_entrance_small_top_margin_other = 2131165659;
            coui_component_card_instruction_anim_margin_end = 2131165660;
            coui_component_card_instruction_content_fading_edge_length = 2131165661;
            coui_component_card_instruction_content_height_complete = 2131165662;
            coui_component_card_instruction_content_height_part = 2131165663;
            coui_component_card_instruction_divider_width = 2131165664;
            coui_component_card_instruction_margin_horizontal = 2131165665;
            coui_component_card_instruction_summary_margin_top_large = 2131165666;
            coui_component_card_instruction_summary_margin_top_small = 2131165667;
        }
    }

    /**
     * Drawable identifiers, held in the same way as the other holders: a private constructor and
     * fields filled in a static block.
     */
    public static final class drawable {
        private drawable() {
        }

        public static int coui_component_card_button_bg;
        public static int coui_component_card_entrance_large_bg;
        public static int coui_component_card_entrance_small_bg;
        public static int coui_component_card_instruction_bg;
        public static int coui_component_card_instruction_divider;

        static {
            coui_component_card_button_bg = 2131231631;
            coui_component_card_entrance_large_bg = 2131231632;
            coui_component_card_entrance_small_bg = 2131231633;
            coui_component_card_instruction_bg = 2131231634;
            coui_component_card_instruction_divider = 2131231635;
        }
    }

    /**
     * View id identifiers; several of these names also appear as fields in other holders, but each
     * holder keeps its own copy, so AppResources.id.title and any other title field are separate
     * values.
     */
    public static final class id {
        private id() {
        }

        public static int anim_container;
        public static int anim_title;
        public static int anim_view;
        public static int card_entrance_preference_layout;
        public static int container;
        public static int content_container;
        public static int description;
        public static int indicator;
        public static int large;
        public static int pager;
        public static int radio;
        public static int selector;
        public static int small;
        public static int summary;
        public static int summary_container;
        public static int tintAnyway;
        public static int tintByGlobalTheme;
        public static int tintNone;
        public static int title;

        static {
            // Each id gets a distinct value here; two fields sharing a number would make lookups
            // by either name return the same view.
            anim_container = 2131296375;
            anim_title = 2131296376;
            anim_view = 2131296377;
            card_entrance_preference_layout = 2131296504;
            container = 2131296560;
            content_container = 2131296570;
            description = 2131296699;
            indicator = 2131296936;
            large = 2131297003;
            pager = 2131297206;
            radio = 2131297269;
            selector = 2131297375;
            small = 2131297403;
            summary = 2131297473;
            summary_container = 2131297474;
            tintAnyway = 2131297531;
            tintByGlobalTheme = 2131297532;
            tintNone = 2131297533;
            title = 2131297536;
        }
    }

    /**
     * Layout identifiers, kept apart from id, so a name such as the instruction preference layout
     * does not clash with a view id.
     */
    public static final class layout {
        private layout() {
        }

        public static int coui_component_card_button_preference;
        public static int coui_component_card_entrance_preference_type_large;
        public static int coui_component_card_entrance_preference_type_small;
        public static int coui_component_card_instruction_anim;
        public static int coui_component_card_instruction_description_page;
        public static int coui_component_card_instruction_preference;
        public static int coui_component_card_instruction_selector;
        public static int coui_component_card_instruction_selector_page;

        static {
            coui_component_card_button_preference = 2131492964;
            coui_component_card_entrance_preference_type_large = 2131492965;
            coui_component_card_entrance_preference_type_small = 2131492966;
            coui_component_card_instruction_anim = 2131492967;
            coui_component_card_instruction_description_page = 2131492968;
            coui_component_card_instruction_preference = 2131492969;
            coui_component_card_instruction_selector = 2131492970;
            coui_component_card_instruction_selector_page = 2131492971;
        }
    }

    /**
     * Each int array lists attribute identifiers for one preference type, and the matching int
     * fields give positions in that array, so code can index the array by name instead of by
     * number.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Element order matters: COUICardEntrancePreference_entranceCardType, _showSummary and
         * _tintIcon must equal the positions 0, 1 and 2 of their attributes in this array.
         */
        public static int[] COUICardEntrancePreference;
        public static int COUICardEntrancePreference_entranceCardType;
        public static int COUICardEntrancePreference_showSummary;
        public static int COUICardEntrancePreference_tintIcon;

        /**
         * Index 0 into COUICardInstructionPreference, which has one element.
         */
        public static int COUICardInstructionPreference_instructionCardType;
        public static int[] COUICardInstructionPreference;

        static {
            // Worked check: index 2 from COUICardEntrancePreference_tintIcon selects 2130970850,
            // the same number attr.tintIcon holds, so the index and the array agree.
            COUICardEntrancePreference_entranceCardType = 0;
            COUICardEntrancePreference_showSummary = 1;
            COUICardEntrancePreference_tintIcon = 2;
            // Reordering these elements without updating the three index fields above would make
            // each name point at a different attribute.
            COUICardEntrancePreference = new int[]{2130969722, 2130970515, 2130970850};

            COUICardInstructionPreference_instructionCardType = 0;
            // The single element matches attr.instructionCardType, the value reached through index
            // 0.
            COUICardInstructionPreference = new int[]{2130969948};

        }
    }
}
