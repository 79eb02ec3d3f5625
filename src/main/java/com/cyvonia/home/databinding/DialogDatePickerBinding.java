/*
 * Binds the dialog_date_picker layout: a ConstraintLayout root holding three number pickers
 * (day/month, hour, minute), the LinearLayout that contains them, and a tips text. inflate
 * produces the tree and bind checks each required child in a fixed order before building the
 * immutable holder. Callers then reach the pickers through the public final fields and the root
 * through getRoot.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.picker.COUINumberPicker;
import com.cyvonia.home.R;
public final class DialogDatePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUINumberPicker dayMonthPicker;

  @NonNull
  public final COUINumberPicker hourPicker;

  @NonNull
  public final LinearLayout llPicker;

  @NonNull
  public final COUINumberPicker minutePicker;

  @NonNull
  public final TextView tips;

  /**
   * Private, so instances come only from bind once every view has been found.
   */
  private DialogDatePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUINumberPicker dayMonthPicker, @NonNull COUINumberPicker hourPicker,
      @NonNull LinearLayout llPicker, @NonNull COUINumberPicker minutePicker,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.dayMonthPicker = dayMonthPicker;
    this.hourPicker = hourPicker;
    this.llPicker = llPicker;
    this.minutePicker = minutePicker;
    this.tips = tips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root; the parent still
    // provides layout params. Attaching is done manually afterwards and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Five lookups in field order, each recording its id before searching. The first null ends the
    // block. For example, a layout lacking both hourPicker and minutePicker reports only
    // hourPicker, because it is checked first.
    missingId: {
      id = R.id.dayMonthPicker;
      COUINumberPicker dayMonthPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayMonthPicker == null) {
        break missingId;
      }

      id = R.id.hourPicker;
      COUINumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.llPicker;
      LinearLayout llPicker = ViewBindings.findChildViewById(rootView, id);
      if (llPicker == null) {
        break missingId;
      }

      id = R.id.minutePicker;
      COUINumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The ConstraintLayout cast assumes the layout's top element has that type; anything else
      // throws ClassCastException.
      return new DialogDatePickerBinding((ConstraintLayout) rootView, dayMonthPicker, hourPicker,
          llPicker, minutePicker, tips);
    }
    // id names the step that failed, and getResourceName expands it to package:type/entry for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
