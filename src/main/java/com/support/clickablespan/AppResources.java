/*
 * Groups int ids for a clickable text color and its disabled, pressed and selected variants in a
 * nested holder that cannot be instantiated.
 */
package com.support.clickablespan;

public final class AppResources {
  public static final class color {
    private color() {
    }

    public static int coui_clickable_text_color = 2131100444;

    public static int coui_clickable_text_color_disabled = 2131100445;

    public static int coui_clickable_text_color_pressed = 2131100446;

    public static int coui_clickable_text_color_selected = 2131100447;
  }
}
