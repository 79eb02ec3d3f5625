/*
 * Holds int ids for the expander open and close drawables with their default variants, a group
 * drawable, and two expandable list view styles; the nested holders cannot be instantiated.
 */
package com.support.expandable;

public final class AppResources {
  public static final class drawable {
    private drawable() {
    }

    public static int coui_app_expander_close = 2131231576;

    public static int coui_app_expander_close_default = 2131231577;

    public static int coui_app_expander_open = 2131231578;

    public static int coui_app_expander_open_default = 2131231579;

    public static int coui_expander_group = 2131231654;
  }

  public static final class style {
    private style() {
    }

    public static int Widget_COUI_ExpandableListView = 2131952974;

    public static int Widget_COUI_ExpandableListView_White = 2131952975;
  }
}
