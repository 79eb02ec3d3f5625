/*
 * Gathers the int ids used by the floating action button and its labels: attributes, colors,
 * dimensions, view ids, an integer, a layout and styles. The styleable holder pairs two attribute
 * arrays with index fields that give each attribute's position: COUIFloatingButton for the main
 * button and COUIFloatingButtonLabel for a label item. Each of the fourteen attr values appears in
 * exactly one of the two arrays, eight in the first and six in the second. The fields are not
 * final, so readers take their run-time values.
 */
package com.support.floatingactionbutton;

public final class AppResources {
  public static final class attr {
    /**
     * fabBackgroundColor, the four fabLabel* attrs and srcCompat sit in the label array; the other
     * eight sit in COUIFloatingButton.
     */
    public static int fabBackgroundColor = 2130969761;

    public static int fabButtonSize = 2130969762;

    public static int fabExpandAnimationEnable = 2130969767;

    public static int fabLabel = 2130969768;

    public static int fabLabelBackgroundColor = 2130969769;

    public static int fabLabelColor = 2130969770;

    public static int fabLabelNeedVibrate = 2130969771;

    public static int fabNeedElevation = 2130969772;

    public static int fabNeedVibrate = 2130969773;

    public static int fabScaleAnimation = 2130969774;

    public static int fabTranslateEnhancementRatio = 2130969776;

    public static int mainFloatingButtonBackgroundColor = 2130970161;

    public static int mainFloatingButtonSrc = 2130970162;

    public static int srcCompat = 2130970552;

    private attr() {
    }
  }

  public static final class color {
    public static int coui_floating_button_disabled_color = 2131100912;

    public static int coui_floating_button_elevation_color = 2131100913;

    public static int coui_floating_button_label_broader_color = 2131100914;

    public static int coui_floating_button_label_ripple_color = 2131100915;

    public static int coui_floating_button_label_text_color = 2131100916;

    public static int coui_floating_button_label_text_color_disable = 2131100917;

    public static int coui_floating_button_label_text_color_enable = 2131100918;

    public static int coui_floating_button_main_button_color_selector = 2131100919;

    public static int coui_floating_button_secondary_button_color_selector = 2131100920;

    public static int coui_floating_button_text_color_selector = 2131100921;

    public static int coui_floating_button_translate_button_color_selector = 2131100922;

    private color() {
    }
  }

  public static final class dimen {
    public static int coui_floating_button_close_elevation = 2131165840;

    public static int coui_floating_button_fab_mini_size = 2131165841;

    public static int coui_floating_button_fab_normal_size = 2131165842;

    public static int coui_floating_button_fab_side_margin = 2131165843;

    public static int coui_floating_button_item_first_bottom_margin = 2131165844;

    public static int coui_floating_button_item_label_background_radius = 2131165845;

    public static int coui_floating_button_item_label_label_text_margin_bottom = 2131165846;

    public static int coui_floating_button_item_label_label_text_margin_end = 2131165847;

    public static int coui_floating_button_item_label_label_text_margin_start = 2131165848;

    public static int coui_floating_button_item_label_label_text_margin_top = 2131165849;

    public static int coui_floating_button_item_label_label_text_max_width = 2131165850;

    public static int coui_floating_button_item_label_label_text_size = 2131165851;

    public static int coui_floating_button_item_normal_bottom_margin = 2131165852;

    public static int coui_floating_button_item_stroke_width = 2131165853;

    public static int coui_floating_button_large_size = 2131165854;

    public static int coui_floating_button_normal_size = 2131165855;

    public static int coui_floating_button_open_elevation = 2131165856;

    public static int coui_floating_button_press_z = 2131165857;

    public static int coui_floating_button_size = 2131165858;

    private dimen() {
    }
  }

  /**
   * The four view ids cover the main and child buttons and a label with its container.
   */
  public static final class ResourceIds {
    public static int coui_floating_button_child_fab = 2131296586;

    public static int coui_floating_button_label = 2131296587;

    public static int coui_floating_button_label_container = 2131296588;

    public static int coui_floating_button_main_fab = 2131296589;

    private ResourceIds() {
    }
  }

  public static final class integer {
    public static int coui_floating_button_item_label_label_text_max_line = 2131361817;

    private integer() {
    }
  }

  public static final class layout {
    public static int coui_floating_button_item_label = 2131492987;

    private layout() {
    }
  }

  /**
   * There are thirteen style ids: one base Icon style and, for each of Medium, Small and Tiny, a
   * size style plus Main, Secondary and Translate variants.
   */
  public static final class style {
    public static int FloatingButton_Icon = 2131952140;

    public static int FloatingButton_Icon_Medium = 2131952141;

    public static int FloatingButton_Icon_Medium_Main = 2131952142;

    public static int FloatingButton_Icon_Medium_Secondary = 2131952143;

    public static int FloatingButton_Icon_Medium_Translate = 2131952144;

    public static int FloatingButton_Icon_Small = 2131952145;

    public static int FloatingButton_Icon_Small_Main = 2131952146;

    public static int FloatingButton_Icon_Small_Secondary = 2131952147;

    public static int FloatingButton_Icon_Small_Translate = 2131952148;

    public static int FloatingButton_Icon_Tiny = 2131952149;

    public static int FloatingButton_Icon_Tiny_Main = 2131952150;

    public static int FloatingButton_Icon_Tiny_Secondary = 2131952151;

    public static int FloatingButton_Icon_Tiny_Translate = 2131952152;

    private style() {
    }
  }

  public static final class styleable {
    /**
     * These indexes are declared before the array they index, COUIFloatingButton below: index 7
     * picks 2130970161, which equals attr.mainFloatingButtonBackgroundColor, and index 8 picks
     * attr.mainFloatingButtonSrc.
     */
    public static int COUIFloatingButton_android_enabled = 0;

    public static int COUIFloatingButton_fabButtonSize = 1;

    public static int COUIFloatingButton_fabExpandAnimationEnable = 2;

    public static int COUIFloatingButton_fabNeedElevation = 3;

    public static int COUIFloatingButton_fabNeedVibrate = 4;

    public static int COUIFloatingButton_fabScaleAnimation = 5;

    public static int COUIFloatingButton_fabTranslateEnhancementRatio = 6;

    public static int COUIFloatingButton_mainFloatingButtonBackgroundColor = 7;

    public static int COUIFloatingButton_mainFloatingButtonSrc = 8;

    /**
     * Entries 1 to 8 equal the attr values named by the index fields above, in ascending order.
     * Entry 0, paired with android_enabled, is not one of the attr fields here, and reordering
     * entries means renumbering the indexes.
     */
    public static int[] COUIFloatingButton = new int[] {16842766,2130969762,2130969767,2130969772,2130969773,2130969774,2130969776,2130970161,2130970162};

    /**
     * These are indexes into COUIFloatingButtonLabel below: index 6, srcCompat, picks 2130970552,
     * the same value as attr.srcCompat, and index 1 picks attr.fabBackgroundColor.
     */
    public static int COUIFloatingButtonLabel_android_src = 0;

    public static int COUIFloatingButtonLabel_fabBackgroundColor = 1;

    public static int COUIFloatingButtonLabel_fabLabel = 2;

    public static int COUIFloatingButtonLabel_fabLabelBackgroundColor = 3;

    public static int COUIFloatingButtonLabel_fabLabelColor = 4;

    public static int COUIFloatingButtonLabel_fabLabelNeedVibrate = 5;

    public static int COUIFloatingButtonLabel_srcCompat = 6;

    /**
     * Entry 0 here has the same value as entry 0 of the empty view's COUIEmptyStateView array,
     * where both are indexed as android_src; entries 1 to 6 are the six label attrs in ascending
     * order.
     */
    public static int[] COUIFloatingButtonLabel = new int[] {16843033,2130969761,2130969768,2130969769,2130969770,2130969771,2130970552};

    private styleable() {
    }
  }
}
