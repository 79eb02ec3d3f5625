/*
 * Gathers the int ids the empty-state view uses: attributes, dimensions, view ids, a layout and a
 * style. CouiComponentEmptyStateBinding reads layout and ResourceIds to inflate the view and find
 * its children. The styleable holder pairs an attribute array with index fields. Each nested
 * holder has a private constructor, and the fields are not final, so readers get their run-time
 * values rather than inlined copies.
 */
package com.support.emptyview;

public final class AppResources {
  public static final class drawable {
    public static int coui_emptyview_handle_vertical = 2131231653;

    private drawable() {
    }
  }

  public static final class attr {
    public static int actionText = 2130968615;

    public static int animHeight = 2130968641;

    public static int animWidth = 2130968643;

    public static int anim_autoPlay = 2130968644;

    public static int anim_fileName = 2130968651;

    public static int anim_rawRes = 2130968656;

    public static int emptyViewSizeType = 2130969700;

    public static int subtitleText = 2130970662;

    public static int titleText = 2130970865;

    private attr() {
    }
  }

  public static final class dimen {
    public static int center_empty_view_scroll_fading_edge_length = 2131165376;

    public static int coui_alert_emptyview_scroll_padding_bottom_message_tallDialog = 2131165463;

    public static int coui_alert_emptyview_scroll_padding_top_message_tallDialog = 2131165464;

    public static int coui_component_empty_anim_view_height_normal = 2131165668;

    public static int coui_component_empty_anim_view_width_normal = 2131165669;

    public static int coui_component_empty_group_width = 2131165670;

    public static int coui_component_empty_text_scroll_max_height = 2131165671;

    public static int coui_component_empty_view_action_margin_top = 2131165672;

    public static int coui_component_empty_view_subtitle_margin_top = 2131165673;

    public static int coui_component_height_threshold_medium = 2131165674;

    public static int coui_component_height_threshold_small = 2131165675;

    public static int coui_component_width_threshold_medium = 2131165745;

    private dimen() {
    }
  }

  /**
   * CouiComponentEmptyStateBinding.bind looks up the five empty_view_* ids in order, and on a miss
   * turns the id back into its resource name for the error message.
   */
  public static final class ResourceIds {
    public static int empty_view_action = 2131296780;

    public static int empty_view_anim = 2131296781;

    public static int empty_view_content = 2131296782;

    public static int empty_view_subtitle = 2131296784;

    public static int empty_view_title = 2131296785;

    public static int small = 2131297403;

    public static int medium = 2131297087;

    public static int large = 2131297003;

    private ResourceIds() {
    }
  }

  public static final class layout {
    /**
     * CouiComponentEmptyStateBinding.inflate inflates this layout, and its root must be a
     * LinearLayout because bind casts it to one.
     */
    public static int coui_component_empty_state = 2131492972;

    private layout() {
    }
  }

  public static final class style {
    public static int COUIAlertEmptyViewMessageScrollViewStyle = 2131952016;

    private style() {
    }
  }

  public static final class styleable {
    /**
     * Entries 1 to 9 equal the nine attr values above, in the same order, and the whole array runs
     * in ascending order; entry 0 is not one of the attr fields.
     */
    public static int[] COUIEmptyStateView = new int[] {16843033,2130968615,2130968641,2130968643,2130968644,2130968651,2130968656,2130969700,2130970662,2130970865};

    /**
     * Each index names a position in COUIEmptyStateView, so it must change together with the
     * array: index 9, titleText, selects 2130970865, which is attr.titleText.
     */
    public static int COUIEmptyStateView_android_src = 0;

    public static int COUIEmptyStateView_actionText = 1;

    public static int COUIEmptyStateView_animHeight = 2;

    public static int COUIEmptyStateView_animWidth = 3;

    public static int COUIEmptyStateView_anim_autoPlay = 4;

    public static int COUIEmptyStateView_anim_fileName = 5;

    public static int COUIEmptyStateView_anim_rawRes = 6;

    public static int COUIEmptyStateView_emptyViewSizeType = 7;

    public static int COUIEmptyStateView_subtitleText = 8;

    public static int COUIEmptyStateView_titleText = 9;

    private styleable() {
    }
  }
}
